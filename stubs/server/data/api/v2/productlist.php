{
  "product_list": [
    {
      "product_name": "四级英语单词",
      "package_name": "com.talmelix.cet4word",
      "product_download_url": "http://api.wordservice.example/api/resourse/products/cet4word.apk",
      "product_icon_url": "http://api.wordservice.example/api/resourse/products/cet4word.png"
    },
    {
      "product_name": "六级英语单词",
      "package_name": "com.talmelix.cet6word",
      "product_download_url": "http://api.wordservice.example/api/resourse/products/cet6word.apk",
      "product_icon_url": "http://api.wordservice.example/api/resourse/products/cet6word.png"
    }
  ]
}
