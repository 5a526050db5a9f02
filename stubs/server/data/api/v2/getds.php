{
  "dslist": [
    {
      "picture2": "http://api.wordbook.example/api/resourse/ds/ds1.png",
      "content": "The best preparation for tomorrow is doing your best today.",
      "note": "对明天最好的准备就是今天做到最好。",
      "dateline": "${today}",
      "tts": "http://api.wordbook.example/api/resourse/ds/ds1.wav",
      "translation": "小编：每天进步一点点，考研路上不迷茫。"
    },
    {
      "picture2": "http://api.wordbook.example/api/resourse/ds/ds2.png",
      "content": "Little by little, one travels far.",
      "note": "一点一点地，人就能走得很远。",
      "dateline": "${today-1}",
      "tts": "http://api.wordbook.example/api/resourse/ds/ds2.wav",
      "translation": "小编：背单词贵在坚持。"
    },
    {
      "picture2": "http://api.wordbook.example/api/resourse/ds/ds3.png",
      "content": "Where there is a will, there is a way.",
      "note": "有志者，事竟成。",
      "dateline": "${today-2}",
      "tts": "http://api.wordbook.example/api/resourse/ds/ds3.wav",
      "translation": "小编：目标明确，方法自然会有。"
    }
  ],
  "wb_articles": [
    {
      "title": "考研英语阅读高频词汇",
      "desc": "阅读理解中反复出现的五十个词。",
      "url": "http://api.wordbook.example/api/resourse/wb/wb1.html",
      "img": "http://api.wordbook.example/api/resourse/wb/wb1.png",
      "time": "2018-03-03 09:30:00"
    },
    {
      "title": "考研英语作文常用句型",
      "desc": "大作文开头、过渡与结尾的句型。",
      "url": "http://api.wordbook.example/api/resourse/wb/wb2.html",
      "img": "http://api.wordbook.example/api/resourse/wb/wb2.png",
      "time": "2018-03-02 09:30:00"
    },
    {
      "title": "考研英语翻译技巧",
      "desc": "长难句拆分的三个步骤。",
      "url": "http://api.wordbook.example/api/resourse/wb/wb3.html",
      "img": "http://api.wordbook.example/api/resourse/wb/wb3.png",
      "time": "2018-03-01 09:30:00"
    }
  ]
}
