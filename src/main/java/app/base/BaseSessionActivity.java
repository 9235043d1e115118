/*
 * Empty abstract subclass of BaseAdActivity that inherits everything unchanged.
 */
package app.base;

public abstract class BaseSessionActivity extends BaseAdActivity {

}
