/*
 * Holds one comment's fields: message text, order number, star count, update time, author and a
 * loosely typed station map.
 */
package com.zalmetec.sunny.module.zhuzr.entity;

import com.zalmetec.sunny.module.mine.entity.CommonUser;

import java.util.Map;

public class CommentJson {

    public String msg;
    public String orderNumber;
    CommonUser simpleUser;
    public long updateDate;
    public int starCount;

    Map<String, Object> station;


}
