/*
 * Holds a list of keyword strings; unlike most beans here, it is not Serializable.
 */
package com.ellafen.zhengtong.bean;

import java.util.List;

/**
 *  keyword
 * */

public class KeyWordBean {

    public List<String> list;

}
