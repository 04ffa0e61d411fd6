package com.caldanor.comp_user_center.mine;

/**
 * The parsed value of a "mine" module (none of the module types has one yet).
 */
public class BaseModuleValue {
}
