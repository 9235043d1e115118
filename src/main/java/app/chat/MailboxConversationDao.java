/*
 * Write operations for mailbox conversation rows, keyed by a Message's id; ConversationDaoImpl2
 * implements them on Room.
 */
package app.chat;

import java.util.ArrayList;

public interface MailboxConversationDao {
    void insert(Message message);

    void update(Message message);

    void insertAll(ArrayList<Message> messages);

    void deleteById(long id);

    void deleteAll();
}
