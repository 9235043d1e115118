/*
 * Click listener that acts by kind: kind 0 casts the target to LoginActivity and starts the extra
 * as an Intent, and any other kind casts it to InboxFragment and removes the extra Conversation
 * with the flag true.
 */
package app.base;

import android.content.Intent;
import android.view.View;

import app.inbox.InboxFragment;
import app.model.Conversation;
import app.request.RequestContext;

// Opens an intent from the login screen or removes a conversation from the inbox
public final class ActionClickListener implements View.OnClickListener {
   public final Object target, extra;
   public final int kind;

   public ActionClickListener(int kind, RequestContext reply, Object obj) {
      this.kind = kind;
      this.target = reply;
      this.extra = obj;
   }

   @Override
   public void onClick(View v) {
      switch (kind) {
         case 0:
            ((LoginActivity)target).startActivity(
                   (Intent) extra
            );
            break;
         default:
            InboxFragment inbox = (InboxFragment) target;
            inbox.removeConversation((Conversation) extra, true);
            break;
      }
   }
}
