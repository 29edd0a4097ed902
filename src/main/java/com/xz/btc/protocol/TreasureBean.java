package com.xz.btc.protocol;

/**
 * A page of the treasure (income) list. Only the name here: the treasure screens give it its
 * fields.
 */
public class TreasureBean {
}
