/*
 * Sets the shared matchContactNum entry in AppConfig.extraParams to 0, then asks the Contact
 * screen to refresh its index.
 */
package online.calsanex.yyhl.activity;

import online.calsanex.yyhl.util.AppConfig;

class ContactMatchResetRunnable implements Runnable {

    final Contact contact;

    ContactMatchResetRunnable(Contact c) {
        contact = c;
    }

    @Override
    public void run() {
        // The counter is zeroed before refreshIndex runs.
        AppConfig.extraParams.put("matchContactNum", 0);
        contact.refreshIndex();
    }
}
