package app.chat;

/**
 * DAO for User entity.
 */
public interface UserDao {

    /**
     * Returns a user by ID
     * @param userId the user ID
     * @return the requested user
     */
    UserProfile findById(long userId);

    /**
     * Inserts a user through the REPLACE conflict strategy
     * @param user the user to insert
     */
    void insert(final UserProfile user);

    /**
     * Updates a user
     * @param user the user to update
     */
    void update(final UserProfile user);

    /**
     * Deletes a user by ID
     * @param userId the user ID
     */
    void deleteById(final long userId);
}
