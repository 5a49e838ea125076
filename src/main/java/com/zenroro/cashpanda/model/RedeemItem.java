/*
 * One payout request as RedeemTabFragment parses it: id, type, amount, number and status, set once
 * by the constructor and then only read. Every value stays the JSON string, so amount and status
 * arrive as text such as "10.000" and "Pending" and RedeemAdapter shows them unchanged.
 */
package com.zenroro.cashpanda.model;

public class RedeemItem {

    private String id;
    private String type;
    private String amount;
    private String number;
    private String status;

    public RedeemItem(String id, String type, String amount, String number, String status) {
        this.id = id;
        this.type = type;
        this.amount = amount;
        this.number = number;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getNumber() {
        return number;
    }

    public String getStatus() {
        return status;
    }
}
