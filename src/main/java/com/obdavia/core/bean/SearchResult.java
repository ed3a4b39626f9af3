/*
 * Serializable search result with a private id and a private name, each behind a plain getter and
 * setter with no checks, so null values pass through unchanged.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class SearchResult implements Serializable{

    /**
	 * 搜索解析结果包含yyxyid,name
	 */
    private String yyxyId;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYyxyId() {
        return yyxyId;
    }

    public void setYyxyId(String yyxyId) {
        this.yyxyId = yyxyId;
    }
}
