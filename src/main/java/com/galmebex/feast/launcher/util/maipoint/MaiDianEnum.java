/*
 * Holds a fixed set of event constants, each pairing a lowercase key string with a Chinese label
 * for a user action, such as a tap, a menu choice, a setting turned on or off, or a page being
 * shown. Every constant is built through the one constructor, which stores both strings, and the
 * getters return them to callers. The setters rewrite those strings on the shared constant itself,
 * so a change made anywhere is seen by every later reader of that constant within the same class
 * loader. Nothing in the type converts a key string back into a constant.
 */
package com.galmebex.feast.launcher.util.maipoint;

/**
 * Declaration order fixes ordinal() and the order of values(), so inserting a constant in the
 * middle shifts the ordinal of every constant after it; code that stores or compares ordinals must
 * take that into account, while keys stay unchanged.
 */
public enum MaiDianEnum {
    /**
     * Constant names and keys are independent: SHEZHI_WENZHIDAXIAO_BIAOZHUN carries key
     * shezhi_wenzidaxiao_tuijian. Code that needs the string must call getKey() rather than
     * Enum.name(), and Enum.valueOf accepts only the constant name, so valueOf("CLICK_TIANQI")
     * returns that constant while valueOf("tianqi") throws IllegalArgumentException.
     */
    APP_START("app_start", "APP打开"),
    XINSHOUYINDAOYE("xinshouyindaoye", "我是新手引导页"),
    CLICK_TIANQI("tianqi", "点击天气"),
    XIANGCE("xiangce", "点击相册"),
    XIANGJI("xiangji", "点击相机"),
    DIANHUA("dianhua", "点击电话"),
    DUANXIN("duanxin", "点击短信"),
    KONGZHIZHOINGXIN("kongzhizhoingxin", "点击控制中心"),
    SHEZHI("shezhi", "点击设置"),
    SHOUDIANTONG("shoudiantong", "点击手电筒"),
    TIJIANYI("tijianyi", "点击提建议"),
    SHIYONGBANGZHU("shiyongbangzhu", "点击学习中心"),
    JIALIANXIREN("jialianxiren", "点击加联系人"),
    DIANHUABEN("dianhuaben", "点击电话本"),
    DIANHUA_CAIDAN("dianhua_caidan", "电话-右上角菜单"),
    DIANHUA_DIANHUABEN("dianhua_dianhuaben", "电话-电话本"),
    DIANHUA_BOHAO("dianhua_bohao", "电话-拨号"),
    DIANHUA_CAIDAN_WENZIDAXIAO("dianhua_caidan_wenzidaxiao", "电话-菜单-调整文字大小"),
    GUIDE_NEW_USER("guide_new_user", "点击新用户"),
    GUIDE_OLD_USER("guide_old_user", "点击老用户"),
    GUIDE_USER_AGREE("guide_user_agree", "点击查看阅读用户协议"),
    OLD_USER_SET_LAUNCHER_RETRY("old_user_set_launcher_retry", "老用户设置默认桌面-再试一次"),
    OLD_USER_SET_LAUNCHER_NO("old_user_set_launcher_no", "老用户设置默认桌面-不,谢谢"),
    NEW_USER_ONE_KEY_SET_LAUNCHER("new_user_one_key_set_lanuncher", "新用户体验-一键设置"),
    NEW_USER_ONE_KEY_SET_LAUNCHER_CLOSE("new_user_one_key_set_lanuncher_close", "新用户体验-一键设置,关闭"),
    CHANGAN_XIEZAI("changan_xiezai", "长按卸载"),
    CHANGAN_YICHU("changan_yichu", "长按移除"),

    /**
     * Each text-size choice (JIAOXIAO, TUIJIAN, ZUIDA) and the confirm step gets its own constant
     * and key rather than sharing one key with a parameter. A chosen size is therefore told apart
     * only by which constant is used, and the same pattern repeats for the phone book and SMS
     * screens below.
     */
    DIANHUA_TONGHUAJILU_CHANGAN("dianhua_tonghuajilu_changan", "电话-通话记录-长按删除"),
    DIANHUA_TONGHUAJILU_CAIDAN_WENZIDAXIAO_JIAOXIAO("dianhua_caidan_tonghuajilu_wenzidaxiao_jiaoxiao", "电话-菜单-通话记录-调整文字大小-较小"),
    DIANHUA_TONGHUAJILU_CAIDAN_WENZIDAXIAO_TUIJIAN("dianhua_caidan_tonghuajilu_wenzidaxiao_tuijian", "电话-菜单-通话记录-调整文字大小-推荐"),
    DIANHUA_TONGHUAJILU_CAIDAN_WENZIDAXIAO_ZUIDA("dianhua_caidan_tonghuajilu_wenzidaxiao_zuida", "电话-菜单-通话记录-调整文字大小-最大"),
    DIANHUA_TONGHUAJILU_DIANHUAXIANGQING("dianhua_tonghuajilu_dianhuaxiangqing", "电话-通话记录-通话详情"),
    DIANHUA_CAIDAN_WENZIDAXIAO_QUEDING("dianhua_caidan_wenzidaxiao_queding", "电话-菜单-调整文字大小-确定"),
    DIANHUA_CAIDAN_XUANZESHANCHU("dianhua_caidan_xuanzeshanchu", "电话-菜单-选择删除"),
    DIANHUA_CAIDAN_SHANCHU_QUEREN("dianhua_caidan_shanchu_queren", "电话-菜单-选择删除-确认删除"),
    DIANHUA_CAIDAN_SHANCHU_QUXIAO("dianhua_caidan_shanchu_quxiao", "电话-菜单-选择删除-取消"),
    BOHAO_SHAIXUANJIEGUOBOHAO("bohao_shaixuanjieguobohao", "电话-拨号-筛选结果拨号"),
    BOHAO_SHAIXUANZHANKAI("bohao_shanxuanzhankai", "电话-拨号-筛选展开"),
    BOHAO_SHAIXUANZHANKAI_DADIANHUA("bohao_shaixuanzhankai_dadianhua", "电话-拨号-筛选展开-打电话"),
    BOHAO_SHAIXUANZHANKAI_FADUANXIN("bohao_shaixuanzhankai_faduanxin", "电话-拨号-筛选展开-发短信"),
    DIANHUABEN_CAIDAN_WENZIDAXIAO_JIAOXIAO("dianhuaben_caidan_wenzidaxiao_jiaoxiao", "电话本-右上角菜单-调整文字大小-较小"),
    DIANHUABEN_CAIDAN_WENZIDAXIAO_TUIJIAN("dianhuaben_caidan_wenzidaxiao_tuijian", "电话本-右上角菜单-调整文字大小-推荐"),
    DIANHUABEN_CAIDAN_WENZIDAXIAO_ZUIDA("dianhuaben_caidan_wenzidaxiao_zuida", "电话本-右上角菜单-调整文字大小-最大"),
    DIANHUABEN_CAIDAN_WENZIDAXIAO_QUEDING("dianhuaben_caidan_wenzidaxiao_queding", "电话本-右上角菜单-调整文字大小-确定"),
    DIANHUABEN_XINJIANLIANXIREN_YUYINSHURU("dianhuaben_xinjianlianxiren_yuyinshuru", "电话本-新建联系人-语音输入"),
    DIANHUABEN_BIANJILIANXIREN_YUYINSHURU("dianhuaben_bianjilianxiren_yuyinshuru", "电话本-编辑联系人-语音输入"),
    DIANHUABEN_SOUSUO_YUYINSHURU("dianhuaben_sousuo_yuyinshuru", "电话本-搜索联系人-语音输入"),
    JIALIANXIREN_ZHIJIEXUANZE("jialianxiren_zhijiexuanze", "添加快捷联系人-直接选择"),
    JIALIANXIREN_XINJIAN("jialianxiren_xinjian", "添加快捷联系人-新建联系人"),
    KUAIJIELIANXIREN_DADIANHUA("kuaijielianxiren_dadianhua", "快捷联系人-打电话"),
    KONGZHIZHONGXIN_SHOUJISHANGWANG("kongzhizhongxin_shoujishangwang", "控制中心-手机上网"),
    KONGZHIZHONGXIN_WUXIANSHAGNWANG("kongzhizhoingxin_wuxianshangwang", "控制中心-无线上网"),
    KONGZHIZHONGXIN_JINGYIN("kongzhizhongxin_jingyin", "控制中心-静音"),
    KONGZHIZHONGXIN_ZHENDONG("kongzhizhongxin_zhendong", "控制中心-震动"),
    KONGZHIZHONGXIN_TONGHUAYINLIANG("kongzhizhongxin_tonghuayinliang", "控制中心-通话音量"),
    KONGZHIZHONGXIN_LINGSHENGYINLIANG("kongzhizhoingxin_lingshengyinliang", "控制中心-铃声音量"),
    KONGZHIZHONGXIN_BAODUYINLIANG("kongzhizhongxin_baoduyinliang", "控制中心-报读音量"),
    KONGZHIZHONGXIN_PINGMULIANGDU("kongzhizhoingxin_pingmuliangdu", "控制中心-屏幕亮度"),
    KONGZHIZHONGXIN_SHEZHI("kongzhizhongxin_shezhi", "控制中心-设置"),
    SHEZHI_ZHUOMIANSUO("shezhi_zhuomiansuo", "设置-桌面锁"),
    SHEZHI_ZHUOMIANSUO_KAI("shezhi_zhuomiansuo_kai", "设置-桌面锁-开"),
    SHEZHI_ZHUOMIANSUO_GUAN("shezhi_zhuomiansuo_guan", "设置-桌面锁-关"),
    SHEZHI_WENZHIDAXIAO("shezhi_wenzidaxiao", "设置-字体大小"),
    SHEZHI_WENZHIDAXIAO_XIAO("shezhi_wenzidaxiao_jiaoxiao", "设置-文字大小-小"),
    SHEZHI_WENZHIDAXIAO_BIAOZHUN("shezhi_wenzidaxiao_tuijian", "设置-文字大小-标准"),
    SHEZHI_WENZHIDAXIAO_DA("shezhi_wenzidaxiao_da", "设置-文字大小-大"),
    SHEZHI_TUICHUZHUOMIAN("shezhi_tuichuzhuomian", "设置-退出桌面"),
    SHEZHI_YUYINSHEZHI_BOHAOBAODU_KAI("shezhi_yuyinshezhi_bohaobaodu_kai", "设置-语音设置-拨号语音报读-开"),
    SHEZHI_YUYINSHEZHI_BOHAOBAODU_GUAN("shezhi_yuyinshezhi_bohaobaodu_guan", "设置-语音设置-拨号语音报读-关"),
    SHEZHI_YUYINSHEZHI_WEIJIELAIDIAN_KAI("shezhi_yuyinshezhi_weijielaidian_kai", "设置-语音设置-未接来电提醒-开"),
    SHEZHI_YUYINSHEZHI_WEIJIELAIDIAN_GUAN("shezhi_yuyinshezhi_weijielaidian_guan", "设置-语音设置-未接来电提醒-关"),
    SHEZHI_YUYINSHEZHI_WEIDUDUANXIN_KAI("shezhi_yuyinshezhi_weiduduanxin_kai", "设置-语音设置-未读短信提醒-开"),
    SHEZHI_YUYINSHEZHI_WEIDUDUANXIN_GUAN("shezhi_yuyinshezhi_weiduduanxin_guan", "设置-语音设置-未读短信提醒-关"),
    SHEZHI_YUYINSHEZHI_YUYINBAOSHI_GUANBI("shezhi_yuyinshezhi_yuyinbaoshi_guanbi", "设置-语音设置-语音报时-关闭"),
    SHEZHI_YUYINSHEZHI_YUYINBAOSHI_ZHENGDIAN("shezhi_yuyinshezhi_yuyinbaoshi_zhengdian", "设置-语音设置-语音报时-整点报时"),
    SHEZHI_YUYINSHEZHI_YUYINBAOSHI_BANDIAN("shezhi_yuyinshezhi_yuyinbaoshi_bandian", "设置-语音设置-语音报时-半点播报"),
    SHEZHI_YUYINSHEZHI_YUYINBAOSHI_YIKEZHONG("shezhi_yuyinshezhi_yuyinbaoshi_yikezhong", "设置-语音设置-语音报时-一刻钟播报"),
    SHEZHI_YUYINSHEZHI_DIANLIANG("shezhi_yuyinshezhi_dianliang", "设置-语音设置-电量语音报读"),
    SHEZHI_YUYINSHEZHI_DIANLIANG_GUODI_KAIQI("shezhi_yuyinshezhi_dianliang_guodi_kaiqi", "设置-语音设置-电量语音报读-电量过低提醒-开启"),
    SHEZHI_YUYINSHEZHI_DIANLIANG_GUODI_GUANBI("shezhi_yuyinshezhi_dianliang_guodi_guanbi", "设置-语音设置-电量语音报读-电量过低提醒-关闭"),
    SHEZHI_YUYINSHEZHI_TIANQI_KAI("shezhi_yuyinshezhi_tianqi_kai", "设置-语音设置-天气语音报读-开"),
    SHEZHI_YUYINSHEZHI_TIANQI_GUAN("shezhi_yuyinshezhi_tianqi_guan", "设置-语音设置-天气语音报读-关"),
    SHEZHI_YUYINSHEZHI_RIQI_KAI("shezhi_yuyinshezhi_riqi_kai", "设置-语音设置-日期语音报读-开"),
    SHEZHI_YUYINSHEZHI_RIQI_GUAN("shezhi_yuyinshezhi_riqi_guan", "设置-语音设置-日期语音报读-关"),
    SHEZHI_YUYINSHEZHI_ZHUOMIANDIANJIBAODU_KAI("shezhi_yuyinshezhi_dianjibaodu_kai", "设置-语音设置-桌面点击报读-开"),
    SHEZHI_YUYINSHEZHI_ZHUOMIANDIANJIBAODU_GUAN("shezhi_yuyinshezhi_dianjibaodu_guan", "设置-语音设置-桌面点击报读-关"),
    SHEZHI_YUYINSHEZHI_ZHENDONG_KAI("shezhi_yuyinshezhi_zhendong_kai", "设置-语音设置-点击震动效果-开"),
    SHEZHI_YUYINSHEZHI_ZHENDONG_GUAN("shezhi_yuyinshezhi_zhendong_guan", "设置-语音设置-点击震动效果-关"),
    SHEZHI_FENXIANG_WEIXIN("shezhi_fanxiang_weixin", "设置-分享应用-微信"),
    SHEZHI_FENXIANG_PENGYOUQUAN("shezhi_fenxiang_pengyouquan", "设置-分享应用-朋友圈"),
    DUANXIN_CAIDAN_WENZIDAXIAO_JIAOXIAO("duanxin_caidan_wenzidaxiao_jiaoxiao", "短信-右上角菜单-调整文字大小-较小"),
    DUANXIN_CAIDAN_WENZIDAXIAO_TUIJIAN("duanxin_caidan_wenzidaxiao_tuijian", "短信-右上角菜单-调整文字大小-推荐"),
    DUANXIN_CAIDAN_WENZIDAXIAO_ZUIDA("duanxin_caidan_wenzidaxiao_zuida", "短信-右上角菜单-调整文字大小-最大"),
    DUANXIN_CAIDAN_WENZIDAXIAO_QUEDING("duanxin_caidan_wenzidaxiao_queding", "短信-右上角菜单-调整文字大小-确定"),
    DUANXINLIEBIAO_CHANGAN_SHANCHU("duanxinliebiao_changan_shanchu", "短信列表-长按-删除"),
    DUANXINLIEBIAO_CHANGAN_SHANCHU_QUEDING("duanxinliebiao_changan_shanchu_queding", "短信列表-长按-删除-确定"),
    DUANXINLIEBIAO_CHANGAN_SHANCHU_QUXIAO("duanxinliebiao_changan_shanchu_quxiao", "短信列表-长按-删除-取消"),
    DUANXIN_XIANGQING_CAIDAN_WENZIDAXIAO_JIAOXIAO("duanxin_xiangqing_caidan_wenzidaxiao_jiaoxiao", "短信-短信详情-右上角菜单-调整文字大小-较小"),
    DUANXIN_XIANGQING_CAIDAN_WENZIDAXIAO_TUIJIAN("duanxin_xiangqing_caidan_wenzidaxiao_tuijian", "短信-短信详情-右上角菜单-调整文字大小-推荐"),
    DUANXIN_XIANGQING_CAIDAN_WENZIDAXIAO_ZUIDA("duanxin_xiangqing_caidan_wenzidaxiao_zuida", "短信-短信详情-右上角菜单-调整文字大小-最大"),
    DUANXIN_XIANGQING_CAIDAN_WENZIDAXIAO_QUEDING("duanxin_xiangqing_caidan_wenzidaxiao_queding", "短信-短信详情-右上角菜单-调整文字大小-确定"),
    XUEXIZHONGXIN_TIJIANYI("xuexihzhongxin_tijianyi", "学习中心-提建议"),
    XUEXIZHONGXIN_OPENLIST("xuexihzhongxin_openlist", "学习中心-打开学习列表"),
    TIJIANYI_XUEXIZHONGXIN("tijianyi_xuexizhongxin", "提建议-学习中心"),
    TIJIANYI_YUYINSHURU("tijianyi_yuyinshuru", "提建议-语音输入"),
    TIJIANYI_DIANHUALIANXI("tijianyi_dianhualianxi", "提建议-电话联系"),
    TIANJIA_KUAIJIELIANXIREN_DADIANHUA("tianjiakuaijielianxiren_dadianhua", "点击快捷联系人拨号"),
    /**
     * Its label is the same string as that of DIANHUA_CAIDAN_XUANZESHANCHU while its key differs,
     * so labels do not identify a constant uniquely; distinguish constants by key or by the
     * constant itself, never by getName().
     */
    DIANHUA_CAIDAN_SHANCHU("dianhua_caidan_shanchu", "电话-菜单-选择删除"),
    DIANHUA_CAIDAN_QUXIAO("dianhua_caidan_quxiao", "电话-菜单-取消"),
    BOHAO_DIANHUABEN("bohao_dianhuaben", "电话-拨号-电话本"),
    BOHAO_XINJIANLIANXIREN("bohao_xinjianlianxiren", "电话-拨号-新建联系人"),
    BOHAO_BOHAOJIAN("bohao_bohaojian", "电话-拨号-拨号键"),
    BOHAO_KA1BO("bohao_ka1bo", "电话-拨号-双卡拨号键1"),
    DIANHUABEN_XINJIANLIANXIREN("dianhuaben_xinjianlianxiren", "电话本-新建联系人"),
    DIANHUABEN_SOUSUO("dianhuaben_sousuo", "电话本-搜索联系人"),
    DIANHUABEN_SOUSUO_SOUSUOKUANG("dianhuaben_sousuo_sousuokuang", "电话本-搜索联系人-搜索框"),
    DIANHUABEN_CAIDAN("dianhuaben_caidan", "电话本-右上角菜单"),
    DIANHUABEN_CAIDAN_SHANCHU("dianhuaben_caidan_shanchu", "电话本-右上角菜单-选择删除"),
    DIANHUABEN_CAIDAN_XUANZESHANCHU_SHANCHU("dianhuaben_xuanzecaidan_shanchu", "电话本-右上角菜单-选择删除-删除"),
    DIANHUABEN_CAIDAN_XUANZESHANCHU_GUANBI("dianhuaben_xuanzecaidan_guanbi", "电话本-右上角菜单-选择删除-关闭"),
    DIANHUABEN_CAIDAN_QUXIAO("dianhuaben_caidan_quxiao", "电话本-右上角菜单-取消"),
    LIANXIRENXIANGQING_DADIANHUA("lianxirenxiangqing_dadianhua", "联系人详情-打电话"),
    LIANXIRENXIANGQING_FADUANXIN("lianxirenxiangqing_faduanxin", "联系人详情-发短信"),
    LIANXIRENXIANGQING_CAIDAN("lianxirenxiangqing_caidan", "联系人详情-右上角菜单"),
    LIANXIRENXIANGQING_CAIDAN_GENGGAILIANXIREN("lianxirenxiangqing_caidan_genggailianxiren", "联系人详情-右上角菜单-更改联系人"),
    LIANXIRENXIANGQING_CAIDAN_SHANCHU("lianxirenxiangqing_caidan_shanchu", "联系人详情-右上角菜单-删除联系人"),
    LIANXIRENXIANGQING_CAIDAN_QUXIAO("lianxirenxiangqing_caidan_quxiao", "联系人详情-右上角菜单-取消"),
    DIANHUABEN_XINJIANLIANXIREN_TOUXIANG("dianhuaben_xinjianlianxiren_touxiang", "电话本-新建联系人-添加头像"),
    DIANHUABEN_XINJIANLIANXIREN_BAOCUN("dianhuaben_xinjianlianxiren_baocun", "电话本-新建联系人-保存"),
    DIANHUABEN_XINJIANLIANXIREN_QUXIAO("dianhuaben_xinjianlianxiren_quxiao", "电话本-新建联系人-取消"),
    SHEZHI_YUYINSHEZHI("shezhi_yuyinshezhi", "设置-语音设置"),
    SHEZHI_TIJIANYI("shezhi_tijianyi", "设置-提建议"),
    SHEZHI_BANGZHU("shezhi_bangzhu", "设置-帮助"),
    SHEZHI_XITONGSHEZHI("shezhi_xitongshezhi", "设置-系统设置"),
    SHEZHI_XINBANBEN("shezhi_xinbanben", "设置-检测新版本"),
    SHEZHI_GUANYUWOMEN("shezhi_guanyuwomen", "设置-关于我们"),
    SHEZHI_DENGLU("shezhi_denglu", "设置-登录"),
    SHEZHI_SHEWEIMORENZHUOMIAN("shezhi_sheweimorenzhuomian", "设置-设为默认桌面"),
    DUANXIN_XIEDUANXIN("duanxin_xieduanxin", "短信-写短信"),
    DUANXIN_CAIDAN("duanxin_caidan", "短信-右上角菜单"),
    DUANXIN_CAIDAN_WENZIDAXIAO("duanxin_caidan_wenzidaxiao", "短信-右上角菜单-调整文字大小"),
    DUANXIN_CAIDAN_DUANXINSHEZHI("duanxin_caidan_duanxinshezhi", "短信-右上角菜单-短信设置"),
    DUANXIN_CANDAN_QUXIAO("duanxin_candan_quxiao", "短信-右上角菜单-取消"),
    DUANXIN_XIANGQING("duanxin_xiangqing", "短信-短信详情"),
    DUANXIN_XIANGQING_DADIANHUA("duanxin_xiangqing_dadianhua", "短信-短信详情-打电话"),
    DUANXIN_XIANGQING_LANGDU("duanxin_xiangqing_langdu", "短信-短信详情-朗读"),
    DUANXIN_XIANGQING_CAIDAN("duanxin_xiangqing_caidan", "短信-短信详情-右上角菜单"),
    DUANXIN_XIANGQING_CAIDAN_WENZIDAXIAO("duanxin_xiangqing_caidan_wenzidaxiao", "短信-短信详情-右上角菜单-调整文字大小"),
    DUANXIN_XIANGQING_HUIDUANXIN("duanxin_xiangqing_huiduanxin", "短信-短信详情-回短信"),
    DUANXIN_XIANGQING_HUIDUANXIN_YUYINSHURU("duanxin_xiangqing_huiduanxin_yuyinshuru", "短信-短信详情-回短信-语音输入"),
    DUANXIN_XIANGQING_HUIDUANXIN_FASONG("duanxin_xiangqing_huiduanxin_fasong", "短信-短信详情-回短信-发送"),
    DUANXIN_XIEDUANXIN_SHURUHAOMA("duanxin_xieduanxin_shuruhaoma", "短信-写短信-输入号码"),
    DUANXIN_XIEDUANXIN_DIANHUABEN("duanxin_xieduanxin_dianhuaben", "短信-写短信-电话本"),
    DUANXIN_XIEDUANXIN_DIANHUABEN_QUANXUAN("duanxin_xieduanxin_dianhuaben_quanxuan", "短信-写短信-电话本-全选"),
    DUANXIN_XIEDUANXIN_DIANHUABEN_QUANXUAN_QUXIAO("duanxin_xieduanxin_dianhuaben_quanxuan_quxiao", "短信-写短信-电话本-取消"),
    DUANXIN_XIEDUANXIN_DIANHUABEN_QUANXUAN_SOUSUO("duanxin_xieduanxin_dianhuaben_xuanzhelianxiren_sousuo", "短信-写短信-电话本-选择联系人-搜索"),
    DUANXIN_XIEDUANXIN_DIANHUABEN_QUANXUAN_QUEDING("duanxin_xieduanxin_dianhuaben_xuanzelianxiren_queding", "短信-写短信-电话本-选择联系人-确定"),
    DUANXIN_XIEDUANXIN_DIANHUABEN_SOUSUO("duanxin_xieduanxin_dianhuaben_sousuo", "短信-写短信-电话本-搜索"),
    /**
     * The wallpaper-mode, agreement and share constants each hold a separate key per outcome. For
     * example, sharing to a friend has three constants: the tap, the success and the cancel. A
     * receiver of the key string must match each one exactly.
     */
    SEKUAI_MOSHI("sekuai_moshi", "色块模式"),
    BIZHI_MOSHI("bizhi_moshi", "壁纸模式"),
    TONGYI_XIEYI("tongyi_xieyi", "同意协议"),
    BUTONGYI_XIEYI("butongyi_xie", "不同意协议"),
    SHEZHI_SEKUAI_MOSHI("shezhi_sekuai_moshi", "设置-模式设置-色块模式"),
    SHEZHI_BIZHI_MOSHI("shezhi_bizhi_moshi", "设置-模式设置-壁纸模式"),
    SHEZHI_GENGHUANBIZHI("shezhi_genghuanbizhi", "设置-更换壁纸"),
    CHUANGJIAN_WENJIANJIA("chuangjian_wenjianjia", "创建文件夹"),
    SHARE_WEIXIN_HAOYOU("share_weixin_haoyou", "关于我们-分享到微信好友"),
    SHARE_WEIXIN_PENGYOUQUAN("share_weixin_pengyouquan", "关于我们-分享到朋友圈"),
    SHARE_WEIXIN_HAOYOU_SUCCESS("share_weixin_haoyou_success", "分享到微信好友成功"),
    SHARE_WEIXIN_PENGYOUQUAN_SUCCESS("share_weixin_pengyouquan_success", "分享到朋友圈成功"),
    SHARE_WEIXIN_HAOYOU_CANCEL("share_weixin_haoyou_cancel", "分享到微信好友取消"),
    SHARE_WEIXIN_PENGYOUQUAN_CANCEL("share_weixin_pengyouquan_cancel", "分享到朋友圈取消"),
    /**
     * Its key, quick-open-app, is written with hyphens, whereas every other key in this enum uses
     * underscores. Any string matching or splitting on underscores treats it differently from the
     * rest.
     */
    QUICK_OPEN_APP("quick-open-app", "点击-XXX"),
    SMS_NOTIICATION_CREATE("sms_notification_create", "短信通知"),
    SMS_NOTIICATION_OPEN("sms_open_notification_create", "点击短信通知"),
    TELEPHONE_NOTIICATION_CREATE("tel_notification_create", "未接来电通知"),
    TELEPHONE_NOTIICATION_OPEN("tel_open_notification_create", "打开未接来电通知"),
    CLICK_DATE("click_date", "点击日期"),
    CLICK_TIME("click_time", "点击时间"),
    TUODONG_YINGYONG("tuodong_yingyong", "拖动应用"),
    DAKAI_WENJIANJIA("dakai_wenjianjia", "打开文件夹"),

    /**
     * These two constants record the two outcomes of the default-launcher check. The key of the
     * first ends in _chenggong while the key of the second has no suffix, so the two keys are not
     * built from a shared stem plus a matching pair of suffixes.
     */
    YISHEWEIMORENZHUOMIAN("yisheweimorenzhuomian_chenggong", "已设为默认桌面"),
    WEISHEWEIMORENZHUOMIAN("weisheweimorenzhuomian", "未设为默认桌面"),
    SHEZHI_YUYINSHEZHI_LAIDIANXINXI_GUAN("shezhi_yuyinshezhi_laidiantixing_guan", "设置-语音设置-来电提醒-关"),
    SHEZHI_YUYINSHEZHI_LAIDIANXINXI_KAI("shezhi_yuyinshezhi_laidiantixing_kai", "设置-语音设置-来电提醒-开"),
    /**
     * The eleven page constants FUYIYE through DISHIYE are declared back to back, so their
     * ordinals are consecutive: DIYIYE.ordinal() is FUYIYE.ordinal() + 1 and DISHIYE.ordinal() is
     * FUYIYE.ordinal() + 10. This holds only while no constant is inserted between them.
     */
    FUYIYE("fuyiye", "负一页"),
    DIYIYE("diyiye", "第一页"),
    DIERYE("dierye", "第二页"),
    DISANYE("disanye", "第三页"),
    DISIYE("disiye", "第四页"),
    DIWUYE("diwuye", "第五页"),
    DILIUYE("diliuye", "第六页"),
    DIQIYE("diqiye", "第七页"),
    DIBAYE("dibaye", "第八页"),
    DIJIUYE("dijiuye", "第九页"),
    DISHIYE("dishiye", "第十页"),
    /**
     * The semicolon closes the constant list, so a new constant goes before it, after a comma, and
     * must pass both a key and a label to the two-argument constructor.
     */
    XIUGAI_WENJIANJIA("xiugai_wenjianjiamingzi", "修改文件夹名字");

    /**
     * The key is not final, so the value a constant reports can change after class initialisation
     * through setKey.
     */
    private String key;
    /**
     * The field named name is separate from Enum.name(): that method is final and always returns
     * the declared constant identifier, while this field holds the Chinese label.
     */
    private String name;

    /**
     * Enum constructors are implicitly private and run once per constant while the class
     * initialises. Both arguments are stored unchecked, so a null passed here would be stored as
     * null. Every constant shown passes two string literals.
     */
    MaiDianEnum(String key, String name) {
        this.key = key;
        this.name = name;
    }

    /**
     * Returns the key as it currently stands, including any replacement made earlier through
     * setKey, and not necessarily the literal from the constant declaration.
     */
    public String getKey() {
        return key;
    }

    /**
     * Each constant is a single shared instance, so this replaces the key for every caller of this
     * constant in the class loader until another call changes it again; values() and valueOf still
     * return the same constant object.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns the stored label, not the constant identifier, so DIANHUA.getName() returns the
     * literal 点击电话 while DIANHUA.name() returns DIANHUA.
     */
    public String getName() {
        return name;
    }

    /**
     * Like setKey, this changes the label on the shared constant for all later readers, and it
     * leaves the key and Enum.name() untouched.
     */
    public void setName(String name) {
        this.name = name;
    }
}
