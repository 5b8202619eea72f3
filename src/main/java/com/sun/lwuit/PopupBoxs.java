/*
 * Implements a button that lets a user pick a seller location from forms of buttons and then takes
 * that choice as its own label. getPopups fills form with three child popups. Each child owns a
 * form built by getCitys, getProvinces or getAreas, and addStyle wires that form's option buttons
 * to the popup that built it. When an option button fires, actionPerformed copies its text onto
 * the target popup, resizes that popup and shows the form holding it. For a child, the target is
 * the parent stored in prePopup; otherwise it is the popup itself. configureChild must set the
 * child flag and the parent link before any click arrives.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.FlowAutoLayout;
import com.sun.lwuit.plaf.Border;

import java.util.Vector;

public class PopupBoxs extends Button implements ActionListener {

    /**
     * Holds the child popups or option buttons. init always gives it a vertical BoxLayout and the
     * back command, so a form swapped in later through setForm gets neither.
     */
    private Form form;
    private String title;
    /**
     * setBack changes only this field; the command that init already added to form stays on that
     * form.
     */
    private Command back;
    /**
     * Created lazily by addItem; in the shown code it is only stored and returned, never placed on
     * screen.
     */
    private Vector selectItem;
    /**
     * When true, actionPerformed writes the chosen text to prePopup instead of this popup;
     * configureChild sets it for every popup that getPopups builds.
     */
    private boolean child;//是否为子
    /**
     * Read only on the child branch of actionPerformed, which dereferences it, so a child must
     * have it set before any option is pressed.
     */
    private PopupBoxs prePopup;
    /**
     * The image and no-argument constructors leave select at its default of zero, which equals
     * SELECT_AREA; getPopups gives every child SELECT_OTHER.
     */
    public static final byte SELECT_AREA = 0;
    public static final byte SELECT_OTHER = 1;
    /**
     * Only stored and returned in the shown code; no branch reads it.
     */
    private byte select;//0是全部地区  1是其它

    /**
     * No other method here reads or writes it, apart from getValue and setValue.
     */
    private String value;

    /**
     * A null form falls back to the default form that init creates, the same as with the other
     * constructors.
     */
    public PopupBoxs(String text, Form form, byte select) {
        super(text);
        this.select = select;
        this.form = form;
        init();
    }

    public PopupBoxs(Image image) {
        super(image);
        init();
    }

    public PopupBoxs() {
        init();
    }

    /**
     * The constructor with a form assigns form before calling this, so that form is used. The other
     * constructors leave form null, so a new default-titled form is created here.
     */
    private void init() {
        if (form == null) {
            form = new Form("选择卖家所在地");
        }
        // This also applies to a form that was passed in and replaces its layout, so the headed
        // groups built by getCitys and getProvinces stack vertically.
        form.setLayout(new BoxLayout(BoxLayout.Y_AXIS));

        // This runs on every call of init. Each call therefore registers one more listener and
        // adds one more back command to form.
        this.addActionListener(new PopupOpener(this));

        // Inserted at index 0 of form's commands, so it comes before any commands the form already
        // had.
        back = new Command("返回");
        form.addCommand(back, 0);


        // These are the starting bounds only; actionPerformed later resizes the button to its
        // preferred size once its text changes.
        this.setWidth(50);
        this.setHeight(22);
        // The selected style shares this font but keeps its own foreground colour, because only
        // the unselected style gets the colour here.
        this.getUnselectedStyle().setFont(SongFont.getFont(4));
        this.getUnselectedStyle().setFgColor(0x1d2a40);
        this.getSelectedStyle().setFont(SongFont.getFont(4));

    }

    /**
     * Items keep insertion order and duplicates are kept. The vector exists only after the first
     * call, so getSelectItem returns null until then.
     */
    public void addItem(Component item) {
        if (selectItem == null) {
            selectItem = new Vector();
        }
        selectItem.addElement(item);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();

        if (source instanceof Button) {
            Button source1 = (Button) source;
            // A child passes the choice on: the parent takes the text and is sized from this
            // child's preferred size, then the parent's form is shown. getPrePopup must return a
            // popup here.
            if (child) {
                this.getPrePopup().setText(source1.getText());
                // Example: configureChild fixed this child's preferred size at 180 by 40, so the
                // parent becomes 180 wide and 40 high.
                this.getPrePopup().setWidth(this.getPreferredW());
                this.getPrePopup().setHeight(this.getPreferredH());
                // The parent must already be in a form, so that getComponentForm gives a form to
                // show.
                this.getPrePopup().getComponentForm().show();
            } else {
                // The text is set first, so getPreferredW and getPreferredH reflect the new label
                // before the size is applied.
                this.setText(source1.getText());
                this.setWidth(this.getPreferredW());
                this.setHeight(this.getPreferredH());
                this.getComponentForm().show();
            }

        }
    }

    public Command getBack() {
        return back;
    }

    public void setBack(Command back) {
        this.back = back;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    /**
     * Every call builds three new child popups, each with its own newly built option form, and
     * appends them to form. Calling it twice shows six entries.
     */
    public void getPopups() {
        // getCitys runs on this popup, so addStyle registers this popup, not areaPopup, as the
        // listener of every city button. Clicks there therefore take this popup's branch of
        // actionPerformed.
        PopupBoxs areaPopup = new PopupBoxs("按城市选择", this.getCitys(), PopupBoxs.SELECT_OTHER);
        configureChild(areaPopup);
        form.addComponent(areaPopup);

        PopupBoxs areaPopup1 = new PopupBoxs("按省份选择", this.getProvinces(), PopupBoxs.SELECT_OTHER);
        configureChild(areaPopup1);
        form.addComponent(areaPopup1);

        PopupBoxs areaPopup2 = new PopupBoxs("按地域选择", this.getAreas(), PopupBoxs.SELECT_OTHER);
        configureChild(areaPopup2);
        // The order of adding sets the top-to-bottom order in form's vertical layout: cities, then
        // provinces, then regions.
        form.addComponent(areaPopup2);
    }

    /**
     * Links the child to this popup and gives it a bordered, centred look with transparent
     * backgrounds. setIsChild and setPrePopup must both run for the child branch of
     * actionPerformed to work.
     */
    private void configureChild(PopupBoxs popup) {
        popup.setIsChild(true);
        popup.setPrePopup(this);
        popup.getStyle().setBorder(Border.createLineBorder(1));
        popup.getSelectedStyle().setBorder(Border.createLineBorder(1));
        // Selected and pressed text share this foreground colour with the option buttons styled in
        // addStyle.
        popup.getSelectedStyle().setFgColor(0xff5400);
        popup.getPressedStyle().setFgColor(0xff5400);
        // The same margins in the normal and selected styles keep the entry's outer size the same
        // when it gains focus.
        popup.getStyle().setMargin(10, 10, 13, 13);
        popup.getSelectedStyle().setMargin(10, 10, 13, 13);
        // A fixed preferred size means the child no longer sizes itself from its text, and
        // actionPerformed passes these same numbers on to the parent.
        popup.setPreferredSize(new Dimension(180, 40));
        popup.setAlignment(Component.CENTER);
        popup.setVerticalAlignment(Component.CENTER);
        // Transparency 0 in all three styles lets the form's background show through the child.
        popup.getStyle().setBgTransparency(0);
        popup.getSelectedStyle().setBgTransparency(0);
        popup.getPressedStyle().setBgTransparency(0);

    }

    public byte getSelect() {
        return select;
    }

    public void setSelect(byte select) {
        this.select = select;
    }

    public Vector getSelectItem() {
        return selectItem;
    }

    public boolean isIsChild() {
        return child;
    }

    public void setIsChild(boolean child) {
        this.child = child;
    }

    /**
     * A null argument skips init entirely; any non-null vector, even the one already held, runs
     * init again.
     */
    public void setSelectItem(Vector selectItem) {
        this.selectItem = selectItem;
        if (selectItem != null) {
            init();
        }
    }

    /**
     * Builds a new form on every call with five buttons, each wired to this popup through
     * addStyle; its title matches the default title in init.
     */
    public Form getAreas() {
        Form form = new Form("选择卖家所在地");
        Button jiangzhehu = new Button("江浙沪");
        form.addComponent(jiangzhehu);
        addStyle(jiangzhehu);

        Button shousan = new Button("珠三角");
        form.addComponent(shousan);
        addStyle(shousan);

        Button ganghu = new Button("港澳台");
        form.addComponent(ganghu);
        addStyle(ganghu);

        Button out = new Button("海外");
        form.addComponent(out);
        addStyle(out);

        Button all = new Button("所有地区");
         form.addComponent(all);
        addStyle(all);
        return form;
    }

    /**
     * Builds a new form of eight headed groups, each a Label followed by a container of city
     * buttons. addStyle routes every button's choice back to this popup.
     */
    public Form getCitys() {
        Form form = new Form("选择卖家所在地");
        form.addComponent(new Label("华东地区"));
        Container huadong = new Container(new FlowAutoLayout());

        Button jinan = new Button("济南");
        huadong.addComponent(jinan);
        addStyle(jinan);

        Button qingdao = new Button("青岛");
        huadong.addComponent(qingdao);
        addStyle(qingdao);

        Button nanjing = new Button("南京");
        huadong.addComponent(nanjing);
        addStyle(nanjing);

        Button hefei = new Button("合肥");
        huadong.addComponent(hefei);
        addStyle(hefei);

        Button hangzhou = new Button("杭州");
        huadong.addComponent(hangzhou);
        addStyle(hangzhou);

        Button fuzhou = new Button("福州");
        huadong.addComponent(fuzhou);
        addStyle(fuzhou);

        Button nanchang = new Button("南昌");
        huadong.addComponent(nanchang);
        addStyle(nanchang);

        Button shanghai = new Button("上海");
        huadong.addComponent(shanghai);
        addStyle(shanghai);

        form.addComponent(huadong);


        form.addComponent(new Label("华南地区"));
        // Unlike the other groups, this container is built with Container's default layout instead
        // of FlowAutoLayout.
        Container huanan = new Container();

        Button guangzhou = new Button("广州");
        huanan.addComponent(guangzhou);
        addStyle(guangzhou);

        Button shenzhen = new Button("深圳");
        huanan.addComponent(shenzhen);
        addStyle(shenzhen);

        Button guilin = new Button("桂林");
        huanan.addComponent(guilin);
        addStyle(guilin);

        Button haikou = new Button("海口");
        huanan.addComponent(haikou);
        addStyle(haikou);

        form.addComponent(huanan);


        // The container is created before its label here, but the label is still added to form
        // first, so the heading stays above its buttons.
        Container huazhong = new Container(new FlowAutoLayout());
        form.addComponent(new Label("华中地区"));
        form.addComponent(huazhong);

        Button wuhan = new Button("武汉");
        huazhong.addComponent(wuhan);
        addStyle(wuhan);

        Button changsha = new Button("长沙");
        huazhong.addComponent(changsha);
        addStyle(changsha);

        Button zhengzhou = new Button("郑州");
        huazhong.addComponent(zhengzhou);
        addStyle(zhengzhou);


        Container huaibei = new Container(new FlowAutoLayout());
        form.addComponent(new Label("华北地区"));
        form.addComponent(huaibei);
        Button beijing = new Button("北京");
        huaibei.addComponent(beijing);
        addStyle(beijing);

        Button tianjin = new Button("天津");
        huaibei.addComponent(tianjin);
        addStyle(tianjin);

        Button shijiazhuang = new Button("石家庄");
        huaibei.addComponent(shijiazhuang);
        addStyle(shijiazhuang);

        Button taiyuan = new Button("太原");
        huaibei.addComponent(taiyuan);
        addStyle(taiyuan);

        Button huhehaote = new Button("呼和浩特");
        huaibei.addComponent(huhehaote);
        addStyle(huhehaote);



        Container xibei = new Container(new FlowAutoLayout());
        form.addComponent(new Label("西北地区"));
        form.addComponent(xibei);
        Button yinchuan = new Button("银川");
        xibei.addComponent(yinchuan);
        addStyle(yinchuan);

        Button wulumuqi = new Button("乌鲁木齐");
        xibei.addComponent(wulumuqi);
        addStyle(wulumuqi);

        Button xining = new Button("西宁");
        xibei.addComponent(xining);
        addStyle(xining);

        Button xian = new Button("西安");
        xibei.addComponent(xian);
        addStyle(xian);

        Button lanzhou = new Button("兰州");
        xibei.addComponent(lanzhou);
        addStyle(lanzhou);




        Container xinan = new Container(new FlowAutoLayout());
        form.addComponent(new Label("西南地区"));
        form.addComponent(xinan);

        Button chengdu = new Button("成都");
        xinan.addComponent(chengdu);
        addStyle(chengdu);

        Button kunming = new Button("昆明");
        xinan.addComponent(kunming);
        addStyle(kunming);

        Button guiyang = new Button("贵阳");
        xinan.addComponent(guiyang);
        addStyle(guiyang);

        Button lasa = new Button("拉萨");
        xinan.addComponent(lasa);
        addStyle(lasa);

        Button chongqing = new Button("重庆");
        xinan.addComponent(chongqing);
        addStyle(chongqing);



        Container donghei = new Container(new FlowAutoLayout());
        form.addComponent(new Label("东北地区"));
        form.addComponent(donghei);

        Button shenyang = new Button("沈阳");
        donghei.addComponent(shenyang);
        addStyle(shenyang);

        Button changchun = new Button("长春");
        donghei.addComponent(changchun);
        addStyle(changchun);

        Button haerbin = new Button("哈尔滨");
        donghei.addComponent(haerbin);
        addStyle(haerbin);

        // Only this group gets an explicit 240 by 22 size before layout; it holds a single button.
        Container xianggangtw = new Container(new FlowAutoLayout());
        xianggangtw.setWidth(240);
        xianggangtw.setHeight(22);
        form.addComponent(new Label("港澳台"));
        form.addComponent(xianggangtw);
        // The heading and the button share the text 港澳台, so choosing this button puts that same
        // text on the popup.
        Button gangaotai = new Button("港澳台");
        xianggangtw.addComponent(gangaotai);
        addStyle(gangaotai);


        return form;

    }

    /**
     * Follows the same structure as getCitys with the same eight headings, but at province level.
     * Every group uses FlowAutoLayout, and each call returns a new form.
     */
    public Form getProvinces() {
        Form form = new Form("选择卖家所在地");


        Container huadong = new Container(new FlowAutoLayout());
        form.addComponent(new Label("华东地区"));
        form.addComponent(huadong);

        Button shandong = new Button("山东");
        huadong.addComponent(shandong);
        addStyle(shandong);

        Button jiangsu = new Button("江苏");
        huadong.addComponent(jiangsu);
        addStyle(jiangsu);

        Button anhui = new Button("安徽");
        huadong.addComponent(anhui);
        addStyle(anhui);

        Button zhejiang = new Button("浙江");
        huadong.addComponent(zhejiang);
        addStyle(zhejiang);

        Button fujian = new Button("福建");
        huadong.addComponent(fujian);
        addStyle(fujian);

        Button jiangxi = new Button("江西");
        huadong.addComponent(jiangxi);
        addStyle(jiangxi);

        Button shang = new Button("上海");
        huadong.addComponent(shang);
        addStyle(shang);

        Container huanan = new Container(new FlowAutoLayout());
        form.addComponent(new Label("华南地区"));
        form.addComponent(huanan);

        Button guangdong = new Button("广东");
        huanan.addComponent(guangdong);
        addStyle(guangdong);

        Button guangxi = new Button("广西");
        huanan.addComponent(guangxi);
        addStyle(guangxi);

        Button hainan = new Button("海南");
        huanan.addComponent(hainan);
        addStyle(hainan);

        Container huazhong = new Container(new FlowAutoLayout());
        form.addComponent(new Label("华中地区"));
        form.addComponent(huazhong);

        Button hubei = new Button("湖北");
        huazhong.addComponent(hubei);
        addStyle(hubei);

        Button hunan = new Button("湖南");
        huazhong.addComponent(hunan);
        addStyle(hunan);

        Button henan = new Button("河南");
        huazhong.addComponent(henan);
        addStyle(henan);

        Container huabei = new Container(new FlowAutoLayout());
        form.addComponent(new Label("华北地区"));
        form.addComponent(huabei);
        Button beijing = new Button("北京");
        huabei.addComponent(beijing);
        addStyle(beijing);

        Button tianjin = new Button("天津");
        huabei.addComponent(tianjin);
        addStyle(tianjin);

        Button hebei = new Button("河北");
        huabei.addComponent(hebei);
        addStyle(hebei);

        Button shanxi = new Button("山西");
        huabei.addComponent(shanxi);
        addStyle(shanxi);

        Button neimenggu = new Button("内蒙古");
        huabei.addComponent(neimenggu);
        addStyle(neimenggu);



        Container xibei = new Container(new FlowAutoLayout());
        form.addComponent(new Label("西北地区"));
        form.addComponent(xibei);
        Button ningxia = new Button("宁夏");
        xibei.addComponent(ningxia);
        addStyle(ningxia);

        Button xinjiang = new Button("新疆");
        xibei.addComponent(xinjiang);
        addStyle(xinjiang);

        Button qinghai = new Button("青海");
        xibei.addComponent(qinghai);
        addStyle(qinghai);

        Button shaanxi = new Button("陕西");
        xibei.addComponent(shaanxi);
        addStyle(shaanxi);

        Button gansu = new Button("甘肃");
        xibei.addComponent(gansu);
        addStyle(gansu);

        Container xinan = new Container(new FlowAutoLayout());
        form.addComponent(new Label("西南地区"));
        form.addComponent(xinan);

        Button sichuan = new Button("四川");
        xinan.addComponent(sichuan);
        addStyle(sichuan);

        Button yunnan = new Button("云南");
        xinan.addComponent(yunnan);
        addStyle(yunnan);

        Button guizhou = new Button("贵州");
        xinan.addComponent(guizhou);
        addStyle(guizhou);

        Button xizang = new Button("西藏");
        xinan.addComponent(xizang);
        addStyle(xizang);

        Button chongqing = new Button("重庆");
        xinan.addComponent(chongqing);
        addStyle(chongqing);

        Container dongbei = new Container(new FlowAutoLayout());
        form.addComponent(new Label("东北地区"));
        form.addComponent(dongbei);

        Button liaoning = new Button("辽宁");
        dongbei.addComponent(liaoning);
        addStyle(liaoning);

        Button jilin = new Button("吉林");
        dongbei.addComponent(jilin);
        addStyle(jilin);

        Button heilongjiang = new Button("黑龙江");
        dongbei.addComponent(heilongjiang);
        addStyle(heilongjiang);


        // Unlike the matching group in getCitys, this container gets no explicit size.
        Container xianggangtw = new Container(new FlowAutoLayout());
        form.addComponent(new Label("港澳台"));
        form.addComponent(xianggangtw);
        Button gangaotai = new Button("港澳台");
        xianggangtw.addComponent(gangaotai);
        addStyle(gangaotai);


        return form;

    }

    /**
     * Besides styling, it registers this popup as the button's action listener, which is what
     * sends option clicks to actionPerformed.
     */
    public void addStyle(Button button) {
        button.addActionListener(this);
        // Both the unselected and selected styles get the same font, so the text keeps its size
        // when focus moves onto the button.
        button.getUnselectedStyle().setFont(SongFont.getFont(4));
        button.getUnselectedStyle().setFgColor(0x1d2a40);
        button.getSelectedStyle().setFont(SongFont.getFont(4));
        button.getSelectedStyle().setFgColor(0xff5400);
        button.getPressedStyle().setFgColor(0xff5400);
        button.getStyle().setBgTransparency(0);
        // Borders are removed in the normal, selected and pressed styles, so the option shows as
        // plain text without a frame in any state.
        button.getStyle().setBorder(null);
        button.getSelectedStyle().setBgTransparency(0);
        button.getSelectedStyle().setBorder(null);
        button.getPressedStyle().setBgTransparency(0);
        button.getPressedStyle().setBorder(null);

    }

    public PopupBoxs getPrePopup() {
        return prePopup;
    }

    public void setPrePopup(PopupBoxs prePopup) {
        this.prePopup = prePopup;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Also retitles form. This fails if setForm was given null.
     */
    public void setTitle(String title) {
        this.title = title;
        form.setTitle(title);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
