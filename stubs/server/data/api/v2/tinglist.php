{
  "itemname": "考研英语听力",
  "detail": [
    {
      "url": "http://api.wordbook.example/api/resourse/ting/1.html",
      "title": "2017 考研英语听力 Section A"
    },
    {
      "url": "http://api.wordbook.example/api/resourse/ting/2.html",
      "title": "2016 考研英语听力 Section A"
    }
  ]
}
