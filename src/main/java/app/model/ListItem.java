package app.model;

/**
 * One row of a user list (ProfileListFragment). Rows other than ProfileItem are not swiped.
 */
public class ListItem {
}
