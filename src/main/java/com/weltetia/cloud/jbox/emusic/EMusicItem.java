/*
 * Flat row model that joins one purchased song with the order it came from. fromOrders walks each
 * order's songs, builds one item per song from its JDESong fields, and stamps the order id and
 * time on it. An order with three songs therefore gives three items that share one orderId.
 */
package com.weltetia.cloud.jbox.emusic;

import java.util.ArrayList;

public class EMusicItem{
    
    /**
     * Static copy of JDEOrder.totalCount, shared by all instances and updated each time order info
     * is copied.
     */
    public static int orderCount = 0;
    
    public Long orderId;
    
    public String orderTime;
    
    public Long musicId;
    
    public String musicName;
    
    public String picUrl;
    
    public Double price;
    
    public String singerName;
    
    public Integer itemType;

    public EMusicItem() {
    }
    
    public EMusicItem(JDESong song) {
        this.musicId = song.musicId;
        this.musicName = song.musicName;
        this.picUrl = song.imgUrl;
        this.price = song.price;
        this.itemType = song.type;
        this.singerName = song.singerName;
    }


    @SuppressWarnings("unchecked")
    public ArrayList fromOrders(ArrayList orders) {
        ArrayList result = new ArrayList();
        // Null input gives an empty list, and orders whose songs list is null are skipped.
        if (orders == null) {
            return result;
        }
        for (JDEOrder order : (ArrayList<JDEOrder>) orders) {
            if (order.songs == null) {
                continue;
            }
            for (JDESong song : (ArrayList<JDESong>) order.songs) {
                EMusicItem item = new EMusicItem(song);
                copyOrderInfo(order, item);
                result.add(item);
            }
        }
        return result;
    }

    public void copyOrderInfo(JDEOrder order, EMusicItem item) {
        item.orderId = order.orderId;
        item.orderTime = order.orderTime;
        orderCount = JDEOrder.totalCount;
    }
}
