{
  "enable_ad": "0",
  "enable_ad_with_version": "0",
  "enable_banner_ad": "0",
  "enable_native_ad": "0",
  "enable_specially_appitem": "0",
  "enable_specially_banner_ad": "0",
  "huawei_enable_ad": "0",
  "jinli_enable_ad": "0",
  "oppo_enable_ad": "0",
  "samsung_enable_ad": "0",
  "vivo_enable_ad": "0",
  "is_show_reward": "1",
  "is_show_myproduct": "1",
  "switch_bacdground_displaytime": "600",
  "versioninfo": {
    "version": "1.1",
    "versionurl": "http://api.wordbook.example/api/resourse/kaoyanword_1.1.apk",
    "versiondesc": "1. 新增听力列表\n2. 修复已知问题"
  }
}
