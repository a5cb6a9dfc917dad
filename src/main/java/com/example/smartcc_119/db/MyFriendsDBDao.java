/*
 * Contract for storing, listing, searching and clearing friend records held as Conracters objects.
 */
package com.example.smartcc_119.db;

import com.example.smartcc_119.model.Conracters;

import java.util.List;

public interface MyFriendsDBDao {

    public void addMyFriends( List<Conracters> mList);

    public List<Conracters> getMyFriendsList();
    
    public void deleteMyFriends();
    
    public List<Conracters> getSearchMyFriendsList(String pinyin);
    
    public boolean getIsMyFriends(String memberId);
}
