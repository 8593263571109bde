package com.rennevel.sdk.datas;

/**
 * Basic park lot fields. create_time is kept as the string received, not parsed.
 */
public class parklotsBase {
    //ID
    public String id;
    //名字
    public String name;
    //创建时间
    public String create_time;
    //地址
    public String addr;

}
