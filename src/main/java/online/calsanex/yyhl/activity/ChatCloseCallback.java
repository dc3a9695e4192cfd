/*
 * When the chat screen reports an update, opens the Msg screen from the contact's context and then
 * clears the static Chat.updateListener.
 */
package online.calsanex.yyhl.activity;

import app.device.AppUtil;

class ChatCloseCallback implements Chat.ChatUpdateListener {

    final Contact contact;

    ChatCloseCallback(Contact m) {
        contact = m;
    }

    @Override
    public void onUpdate() {
        AppUtil.startActivity(contact.getContext(), Msg.class);
        // Clearing the static listener means it fires only once.
        Chat.updateListener = null;
    }
}
