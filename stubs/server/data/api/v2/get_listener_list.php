{
  "listener_list": [
    {
      "listener_id": "1",
      "listener_title": "考研英语词汇精讲",
      "listener_desc": "按词根串讲考研核心词。",
      "listener_bg": "http://api.example/api/resourse/listener/bg1.png"
    },
    {
      "listener_id": "2",
      "listener_title": "考研英语阅读精讲",
      "listener_desc": "真题阅读逐篇讲解。",
      "listener_bg": "http://api.example/api/resourse/listener/bg2.png"
    }
  ]
}
