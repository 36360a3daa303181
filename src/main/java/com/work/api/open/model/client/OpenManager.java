/*
 * Describes an approver who can appear in an approval chain. orUsers lists the alternatives in an
 * either-of step. Managers are grouped by letter on nickname, and two instances count as the same
 * manager when their ids match.
 */
package com.work.api.open.model.client;

import java.util.List;

public class OpenManager extends OpenStickyData {

    private String id;
    private String nickname;
    private String name;
    private String phone;
    //或签的审批人
    private List<OpenManager> orUsers;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public List<OpenManager> getOrUsers() {
        return orUsers;
    }

    public void setOrUsers(List<OpenManager> orUsers) {
        this.orUsers = orUsers;
    }

    /**
     * Sorts by nickname, not by name, so the two may place a manager under different letters.
     */
    @Override
    public String getSortName() {
        return nickname;
    }

    /**
     * Equality depends only on id, so the same manager loaded twice matches in lists and sets. A
     * manager whose id is null is never equal to anything, not even to itself.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof OpenManager && id != null && id.equals(((OpenManager) o).id);
    }

    /**
     * Agrees with equals by hashing only the id; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
