package app.chat;

import java.util.ArrayList;

/**
 * Storing and listing of the mailbox users (UserInfo); getAll pairs each with its mailbox row.
 */
public interface MailboxUserDao {

    void insert(UserInfo userInfo);

    void insertAll(ArrayList<UserInfo> users);

    void deleteById(long id);

    void clearAll();

    ArrayList<ConversationDetailsPair> getAll();
}
