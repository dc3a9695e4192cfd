/*
 * Click handler that passes the text currently shown in ShowUser's qqText, with a confirmation
 * message, to copyWithToast.
 */
package online.calsanex.yyhl.activity;

class ShowUserCopyQqListener implements android.view.View.OnClickListener {

    final ShowUser user;

    ShowUserCopyQqListener(ShowUser user) {
        this.user = user;
    }

    @Override
    public void onClick(android.view.View v) {
        user.copyWithToast(user.qqText.getText().toString(), "QQ号码已复制到剪切板");
    }
}
