package app.chat;

import java.util.ArrayList;

/**
 * Storing and listing of MessageDetails entries. Note that insert takes a UserInfo.
 */
public interface MessageDetailsDao {

    void insert(UserInfo userInfo);

    void insertAll(ArrayList<UserInfo> users);

    void deleteById(long id);

    void clearAll();

    ArrayList<ConversationDetailsPair> getAll();
}
