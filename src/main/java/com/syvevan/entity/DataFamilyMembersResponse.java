package com.syvevan.entity;

import java.util.List;

/**
 * The members of a lock, from /1.0/locks/{id}/members.
 */
public class DataFamilyMembersResponse {

    private List<FamilyMember> members;

    public List<FamilyMember> getMembers() {
        return members;
    }
}
