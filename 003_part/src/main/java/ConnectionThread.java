final class ConnectionThread extends Thread
{

    private final FetchListener owner;

    ConnectionThread(FetchListener owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        if("Property Search".equalsIgnoreCase((String)owner.slice.menuList.getSelectedItem()))
        {
            new PropertySearch(owner.slice.homeForm, owner.slice.now);
            return;
        }
        try
        {
            owner.slice.prepareFetch();
            owner.slice.newsMenu.openCategory((String)owner.slice.menuList.getSelectedItem(), owner.slice.homeForm, owner.slice.now).show();
        }
        catch(Exception ex)
        {
            com.sun.lwuit.Dialog.show("Connection Error", "Connection may be faulty or server may be busy. Please retry", "", "Ok");
        }
    }
}
