package com.ellafen.zhengtong.bean;

/**
 * 有的接口无返回体  只返回状态码
 */

public class NoBodyEntity {
}
