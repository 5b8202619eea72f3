/*
 * A List built straight from a DefaultListModel, adding no behaviour.
 */
import com.sun.lwuit.List;
import com.sun.lwuit.list.DefaultListModel;

final class NewsList extends List {

    NewsList(DefaultListModel cl) {
        super(cl);
    }
}
