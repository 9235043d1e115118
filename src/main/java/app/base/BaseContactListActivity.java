/*
 * Empty abstract subclass of ContactListFragementActivity that adds no members.
 */
package app.base;

import com.brireza.ActivitiesSuper.ContactListFragementActivity;

public abstract class BaseContactListActivity extends ContactListFragementActivity {}
