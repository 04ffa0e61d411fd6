package com.caldanor.icity.base.el;

/**
 * The type of an API a module offers the others through ELPublicApiHelper.
 */
public interface ElModuleApi {
}
