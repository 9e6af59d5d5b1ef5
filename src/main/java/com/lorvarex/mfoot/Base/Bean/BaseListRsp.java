/*
 * Gson holder for a list reply: the JSON key "list" fills data, and the other fields hold totals
 * as ints or strings.
 */
package com.lorvarex.mfoot.Base.Bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseListRsp<T> {

    public int total;
    public int total_page;
    public String total_num;
    public String totay_amount;
    public String total_amount;
    public String withdraw;
    /**
     * Gson fills this from the JSON key "list" rather than from a key named data.
     */
    @SerializedName("list")
    public List<T> data;

}
