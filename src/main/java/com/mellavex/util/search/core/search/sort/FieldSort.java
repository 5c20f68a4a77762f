/*
 * Describes a sort on one named field: getKey always reports the fixed key "field", and order is
 * kept as given or defaults to 0 when the one-argument constructor is used.
 */
package com.mellavex.util.search.core.search.sort;

import com.mellavex.util.search.core.search.SearchSort;

public class FieldSort implements SearchSort{

    private static final String KEY = "field";

    private String fieldName;

    private int order;

    public FieldSort(String fieldName){
        this(fieldName, 0);
    }

    public FieldSort(String fieldName, int order){
        this.fieldName = fieldName;
        this.order = order;
    }

    @Override public String getKey(){
        return KEY;
    }

    public String getFieldName(){
        return fieldName;
    }

    public int getOrder(){
        return order;
    }
}
