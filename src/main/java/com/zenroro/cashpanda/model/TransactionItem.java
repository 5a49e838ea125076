/*
 * One wallet transaction with id, type, date and money, set once by the constructor and then only
 * read. All four are kept as strings, so TransactionAdapter shows the money exactly as text such
 * as "1.000".
 */
package com.zenroro.cashpanda.model;

public class TransactionItem {

    private String id;
    private String type;
    private String date;
    private String money;

    public TransactionItem(String id, String type, String date, String money) {
        this.id = id;
        this.type = type;
        this.date = date;
        this.money = money;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getMoney() {
        return money;
    }
}
