import com.sun.lwuit.Dialog;

final class NewsFetcher extends Thread {

    private final NewsRefreshListener owner;

    NewsFetcher(NewsRefreshListener nrl) {
        super();
        owner = nrl;
    }

    /**
     * Loads the selected category; loadNews returns the previous form on failure, so show always
     * has a form.
     */
    public final void run() {
        try {
            String category = (String) owner.slice.headlinesList.getSelectedItem();
            // The slice's stored expiry time is passed as the subscription end that Read compares against.
            owner.slice.headlinesScreen.loadNews(category, owner.slice.mainForm,
                    owner.slice.expiryTime).show();
        } catch (Exception ex) {
            Dialog.show("Connection Error", "Connection may be faulty "
                    + "or server may be busy. Please retry", "", "Ok");
        }
    }
}
