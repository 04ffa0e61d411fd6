package com.caldanor.icity.ib.net;

/**
 * Result codes are four-character strings, so the leading zeros matter: "0001" never equals "1".
 * Compare them with equals, not by parsing them to numbers.
 */
public interface ResponseCode {
    //======公共类====
    String CODE_0000 = "0000";//正常
    String CODE_0001 = "0001";//版权未购买
    String CODE_0003 = "0003";//应用正在使用中
    /**
     * Token expiry here is its own code. 2202 and 6000 also report token problems in their own
     * modules, so a handler for this code does not catch them.
     */
    String CODE_0002 = "0002";//token过期
    String CODE_0009 = "0009";//初始化超时
    String CODE_0010 = "0010";//敏感词
    String CODE_0014 = "0014";//参数为空
    String CODE_0016 = "0016";//发生了超出限制的行为
    String CODE_0007 = "0007";//参数不正确
    String CODE_0093 = "0093";//不确定的错误

    /**
     * 城市码属于跨模块使用
     * */
    String CODE_0013 = "0013";
    //============监管模块================
    String CODE_0601 = "0601";//二维码过期或不存在
    String CODE_0602 = "0602";//校验不通过
    String CODE_0603 = "0603";//用户不存在/禁用
    String CODE_0604 = "0604";//企业不存在/禁用
    String CODE_0605 = "0605";//企业法人不存在/禁用
    String CODE_0608 = "0608";//已在别处使用
    String CODE_0609 = "0609";//重复新增
    String CODE_0611 = "0611";//身份证不存在
    String CODE_0612 = "0612";//用户与企业无关联
    String CODE_0606 = "0606";//参数中的序列号不存在
    String CODE_0607 = "0607";//已分配序列号
    String CODE_0610 = "0610";//不是办照人
    String CODE_0800 = "0800";
    String CODE_0801 = "0801";
    String CODE_0802 = "0802";
    //============市民服务模块================
    String CODE_1001 = "1001";//证件信息不存在
    String CODE_1101 = "1101";//名称已存在
    String CODE_1100 = "1100";//暂无未支付的账单
    String CODE_1200 = "1200";//未获取到个人托管信息
    //============互联网借贷模块================
    String CODE_2000 = "2000";//查询借款进度-无正在借款记录
    String CODE_2002 = "2002";//查询借款进度-无借款记录
    String CODE_2003 = "2003";//还款明细表-记录信息不存在
    String CODE_2004 = "2004";//当前申请生命周期不存在
    String CODE_2001 = "2001";//借款申请不存在
    String CODE_2006 = "2006";
    String CODE_2008 = "2008";
    String CODE_2101 = "2101";//金融机构不存在
    //============食药安模块==============
    // 当index为null，或者无效的时候，会出现当前错误码
    String CODE_2201 = "2201";//未注册
    // token过期或无效时候，会出现当前错误码
    String CODE_2202 = "2202";//请登录
    //模块返回，不一定每一个页面都会使用到，不保证通用
    //如果没有查询到
    String CODE_2204 = "2204";
    //需要提示内容
    String CODE_2205 = "2205";
    //需要跳转其他页面
    String CODE_2206 = "2206";

    //outdate
    String CODE_2208 = "2208";
    //outdate
    String CODE_2209 = "2209";
    String CODE_2210 = "2210";
    //如果没有查询到
    String CODE_2213 = "2213";
    String CODE_2215 = "2215";
    String CODE_2216 = "2216";

    /**
     * Every value in this interface is distinct, so a code means one thing whatever module returns
     * it. A new code must not reuse an existing value.
     */
    String CODE_2420 = "2420";


    //============云霁（第三方托管）模块================
    String CODE_2401 = "2401";
    String CODE_2402 = "2402";
    String CODE_2403 = "2403";
    String CODE_2404 = "2404";
    String CODE_2411 = "2411";
    String CODE_2412 = "2412";
    String CODE_2413 = "2413";
    String CODE_2414 = "2414";
    String CODE_2415 = "2415";
    String CODE_2416 = "2416";
    String CODE_2417 = "2417";
    String CODE_2418 = "2418";
    String CODE_2410 = "2410";


    //===========质量链模块================
    String CODE_2601 = "2601";//商品不存在(或不是这一家的)
    String CODE_2602 = "2602";//进货单不匹配
    String CODE_2603 = "2603";//操作码不匹配
    String CODE_2604 = "2604";//操作码重复
    String CODE_2605 = "2605";//销售过程不存在
    String CODE_2607 = "2607";//操作数量超过最大数量
    String CODE_2608 = "2608";//此进货单已经关闭
    String CODE_2609 = "2609";//该商品状态不是进货中


    //=========toke模块，与城市服无关============
    String CODE_6000 = "6000";//访问令牌无效

}
