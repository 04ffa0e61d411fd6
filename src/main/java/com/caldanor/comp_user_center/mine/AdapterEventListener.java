package com.caldanor.comp_user_center.mine;

/**
 * 基类适配器的事件监听
 * @param <T> 不同的类型
 */
public interface AdapterEventListener<T> {
    /**
     * 首页个人信息的广场的点击、登陆点击、发布消息的点击
     *
     * @param homeModuleItemBean
     * @param position
     */
    void onMineSelfInfoItemClick(FuncItemBean homeModuleItemBean, int position);
}
