/*
 * Describes a contact person and also serves as a page wrapper. A page response fills items and
 * total, and each element of items fills the personal fields. The letter grouping from
 * OpenStickyData is keyed on the contact name.
 */
package com.work.api.open.model.client;

import java.util.List;

public class OpenContacts extends OpenStickyData {

    private String id;
    private String userName;
    //联系人
    private String contactsName;
    private String phone;
    //区号
    private String countryNumber;
    //客户名称
    private String customerName;
    //分页数据
    private List<OpenContacts> items;
    //总数
    private int total;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getContactsName() {
        return contactsName;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryNumber() {
        return countryNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * Null on single-record responses, because only page responses carry this list.
     */
    public List<OpenContacts> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Groups contacts by contactsName; a contact with no name yields null here, so the grouping
     * code sees null text.
     */
    @Override
    public String getSortName() {
        return contactsName;
    }
}
