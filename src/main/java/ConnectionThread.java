/**
 * Runs, off the calling thread, the action for the name selected in owner.slice.plusList.
 * "Property Search" (any case) opens a PropertySearchForm and stops. Any other name shows the
 * connecting state, then shows the form plusScreen.openCategory returns, or an error dialog if
 * anything throws.
 */
final class ConnectionThread extends Thread
{

    private final FetchListener owner;

    ConnectionThread(FetchListener owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        if("Property Search".equalsIgnoreCase((String)owner.slice.plusList.getSelectedItem()))
        {
            new PropertySearchForm(owner.slice.mainForm, owner.slice.expiryTime);
            return;
        }
        try
        {
            owner.slice.showConnecting();
            owner.slice.plusScreen.openCategory((String)owner.slice.plusList.getSelectedItem(), owner.slice.mainForm, owner.slice.expiryTime).show();
        }
        catch(Exception ex)
        {
            com.sun.lwuit.Dialog.show("Connection Error", "Connection may be faulty or server may be busy. Please retry", "", "Ok");
        }
    }
}
