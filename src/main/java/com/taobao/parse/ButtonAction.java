/*
 * Handles clicks on buttons and label items by reading a routing code from the component's divOn
 * and branching on its first letter. 'u' codes go to sendUrl, which reshows a cached page form or
 * builds a new one. 's' codes first turn on-screen field values into a signed query URL through
 * buildQueryUrl, then open a list, rate or shop form. 'g' codes open the device browser. A static
 * flag in FormCommon blocks further clicks while one is being handled, and resolveUrl and
 * buildQueryUrl both expand a leading '?' query against the same service endpoint.
 */
package com.taobao.parse;

import com.sun.lwuit.Button;
import com.sun.lwuit.CheckBox;
import com.sun.lwuit.ComboBox;
import com.sun.lwuit.Component;
import com.sun.lwuit.HeadBarForm;
import com.sun.lwuit.LabelItem;
import com.sun.lwuit.List;
import com.sun.lwuit.RadioButton;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.TextInput;
import com.sun.lwuit.TextNumber;
import com.sun.lwuit.events.ActionEvent;
import com.taobao.buy.FormCommList;
import com.taobao.buy.FormCommon;
import com.taobao.buy.FormDetail;
import com.taobao.buy.FormDetailImage;
import com.taobao.buy.FormDetailMore;
import com.taobao.buy.FormDetailPost;
import com.taobao.buy.FormDetailRate;
import com.taobao.buy.FormDetailRateMore;
import com.taobao.buy.FormHelp;
import com.taobao.buy.FormImpl;
import com.taobao.buy.FormInShopList;
import com.taobao.buy.FormIndex;
import com.taobao.buy.FormMore;
import com.taobao.buy.FormSearch;
import com.taobao.buy.FormShopDat;
import com.taobao.buy.FormShopList;
import com.taobao.util.HttpConn;
import com.taobao.util.Tools;

public class ButtonAction extends ListenerAction{
	public void actionPerformed(ActionEvent evt) {
		// Drops the event while an earlier click is still being processed.
		if(!FormCommon.isButtonClick()){
			return;
		}
		Object obj = evt.getSource();
		if(obj instanceof Button||obj instanceof LabelItem){
			// Clears the click flag before dispatching. This method and sendUrl set it back to
			// true only on the early-return, no-route, 'g' and no-shop paths, so the other paths
			// leave it false here.
			FormCommon.setButtonClick(false);
			Component comp = (Component)obj;
			String url = comp.getDivOn();
			if(url!=null){
				FormCommon.get().setShopLoadImg(true);
				if(url.charAt(0)=='u'){
					// When the component sits in a head bar, its owning form is shown first so
					// that the new page is opened from the underlying form.
					if(comp.getComponentForm() instanceof HeadBarForm){
						HeadBarForm headbar = (HeadBarForm) comp.getComponentForm();
						headbar.getForm().show();
					}
					sendUrl(url,FormCommon.get().getFormCurrent());
				}else if(url.charAt(0)=='s'){
					if(comp.getComponentForm() instanceof HeadBarForm){
						HeadBarForm headbar = (HeadBarForm) comp.getComponentForm();
						headbar.getForm().show();
					}
					FormCommon common = FormCommon.get();
					// The "sc" code takes three prefix characters and the other search codes take
					// four, which matches the substring offsets below.
					if(url.startsWith("sc")){
						FormImpl formImpl = FormCommon.get().getFormCurrent();
						if(formImpl instanceof FormSearch){
							String[] keys = {"key","ar","ps","pe"};
							Component[] comps = new Component[keys.length];
							for(int i=0;i<comps.length;i++){
								comps[i] = formImpl.getComponent(keys[i]);
							}
							// Copies the search form's keyword, area and price range into VStatic
							// before the query is built. The casts assume those ids hold these
							// component types.
							VStatic.keyword = ((TextInput)comps[0]).getText().trim();
			                VStatic.searchArea = ((Button)comps[1]).getText();
			                VStatic.priceBegin = ((TextNumber)comps[2]).getText().trim();
			                VStatic.priceEnd = ((TextNumber)comps[3]).getText().trim();
						}
						// On a result list, the "z1" area button overrides the stored area unless
						// its text equals the fixed area label. The search form's "ar" button is
						// then updated so both screens show the same area.
						if(formImpl instanceof FormCommList && formImpl.getComponent("z1")!=null){
							String z1 = ((Button)formImpl.getComponent("z1")).getText().trim();
							if(!z1.equals("所在地区")){
				                VStatic.searchArea = z1;
							}
							if(common.getFormSearch()!=null){
							    Button b = (Button)common.getFormSearch().getComponent("ar");
							    b.setText(VStatic.searchArea);
							}
						}
						// A null result means validation failed and a message was already shown.
						// The click flag is restored so that the user can correct the input and
						// retry.
						url = buildQueryUrl(url.substring(3),FormCommon.get().getFormCurrent());
						if(url==null){
							FormCommon.setButtonClick(true);
							return;
						}
						// An existing list form is reused only when its URL matches the freshly
						// built one exactly, including the signature. Otherwise a new form is
						// built, with the current form as its previous page.
						if(common.getFormCommList()!= null){
							FormCommList c = common.getFormCommList();
							if(url.equals(c.getUrl())){
								c.show();
								c.reset();
							}else{
								new FormCommList(url,FormCommon.get().getFormCurrent());
							}
						}else{
							new FormCommList(url,FormCommon.get().getFormCurrent());
						}
					}else if(url.startsWith("ssl")){
						url = buildQueryUrl(url.substring(4),FormCommon.get().getFormCurrent());
						if(url==null){
							FormCommon.setButtonClick(true);
							return;
						}
						if(common.getFormShopList()!= null){
							FormShopList s = common.getFormShopList();
							if(url.equals(s.getUrl())){
								s.show();
								s.reset();
							}else{
								new FormShopList(url,FormCommon.get().getFormCurrent());
							}
						}else{
							new FormShopList(url,FormCommon.get().getFormCurrent());
						}
					}else if(url.startsWith("sdr")){
						url = buildQueryUrl(url.substring(4),FormCommon.get().getFormCurrent());
						if(url==null){
							FormCommon.setButtonClick(true);
							return;
						}
						if(common.getFormDetailRate()!= null){
							FormDetailRate fd = common.getFormDetailRate();
							if(url.equals(fd.getUrl())){
								fd.show();
								fd.reset();
							}else{
								new FormDetailRate(url,FormCommon.get().getFormCurrent());
							}
						}else{
							new FormDetailRate(url,FormCommon.get().getFormCurrent());
						}
					}else if(url.startsWith("ssc")){
						url = buildQueryUrl(url.substring(4),FormCommon.get().getFormCurrent());
						if(url==null){
							FormCommon.setButtonClick(true);
							return;
						}
						if(common.getFormInShopList()!= null){
							FormInShopList fis = common.getFormInShopList();
							if(url.equals(fis.getUrl())){
								fis.show();
								fis.reset();
							}else{
								new FormInShopList(url,FormCommon.get().getFormCurrent());
							}
						}else{
							new FormInShopList(url,FormCommon.get().getFormCurrent());
						}
					}
				}else if(url.charAt(0)=='g'){
					// Drops the three-character prefix, which leaves the target address.
					url = url.substring(3);
					if(url!=null){
						if(null!=VStatic.SID){
							// Appends the session id with the right separator. For example,
							// "page?a=1" with SID "X" becomes "page?a=1&sid=X", and "page" becomes
							// "page?sid=X".
							if(url.indexOf('?')>-1){
								url = url+"&sid="+VStatic.SID;
							}else{
								url = url + "?sid="+VStatic.SID;
							}
						}
						FormCommon.setButtonClick(true);
						VStatic.MIDLET.goBrowser(url);
					}
				}
			}else{
				FormCommon.setButtonClick(true);
			}
		}
	}
	/**
	 * 
	 * @param url url
	 * @param currect 上一页
	 */
	public static void sendUrl(String url,FormImpl currect) {
		// Records the caller as the current form before any page is opened, so the new form sees
		// it as its previous page.
		FormCommon common = FormCommon.get();
		common.setFormCurrent(currect);
		// Order matters here. The two-letter codes "um", "uc" and "uh" catch any code that begins
		// with those letters, and they skip three characters, so a separator is expected at index
		// 2. Three-letter codes such as "udi" or "usl" skip four characters. "ud:" and "us:" carry
		// their colon so that "udi", "usl" and similar codes are not caught by them.
		if(url.startsWith("ui:")){
			// The index, more, search and help forms are reshown whenever they already exist,
			// whatever URL is passed.
			if(common.getFormIndex()!=null){
				FormIndex index = common.getFormIndex();
				index.show();
				index.reset();
			}else{
				new FormIndex(resolveUrl(url.substring(3)),currect);
			}
		}else if(url.startsWith("um")){
			if(common.getFormMore()!=null){
				FormMore index = common.getFormMore();
				index.show();
				index.reset();
			}else{
				new FormMore(resolveUrl(url.substring(3)),currect);
			}
		}else if(url.startsWith("uc")){ //commlist
			if(common.getFormCommList()!=null){
				FormCommList index = common.getFormCommList();
				// The cached form's URL is compared against the unresolved text after the prefix,
				// while a new form receives the resolved URL.
				if(url.substring(3).equals(index.getUrl())){
					index.show();
					index.reset();
				}else{
					new FormCommList(resolveUrl(url.substring(3)),currect);
				}
			}else{
				new FormCommList(resolveUrl(url.substring(3)),currect);
			}
		}else if(url.startsWith("ud:")){
			if(common.getFormDetail()!=null){
				FormDetail index = common.getFormDetail();
				if(url.substring(3).equals(index.getUrl())){
					index.show();
					index.reset();
				}else{
					new FormDetail(resolveUrl(url.substring(3)),currect);
				}
			}else{
				new FormDetail(resolveUrl(url.substring(3)),currect);
			}
		}else if(url.startsWith("us:")){
			if(common.getFormSearch()!=null){
				FormSearch index = common.getFormSearch();
				index.show();
				index.reset();
			}else{
				new FormSearch(resolveUrl(url.substring(3)),currect);
			}
		}else if(url.startsWith("uh")){
			if(common.getFormHelp()!=null){
				FormHelp index = common.getFormHelp();
				index.show();
				index.reset();
			}else{
				new FormHelp(resolveUrl(url.substring(3)),currect);
			}
		}else if(url.startsWith("udi")){ //detail images
			if(common.getFormDetailImage()!=null){
				FormDetailImage index = common.getFormDetailImage();
				if(url.substring(4).equals(index.getUrl())){
					index.show();
					index.reset();
				}else{
					new FormDetailImage(resolveUrl(url.substring(4)),currect);
				}
			}else{
				new FormDetailImage(resolveUrl(url.substring(4)),currect);
			}
		}else if(url.startsWith("udm")){ //detail more
			if(common.getFormDetailMore()!=null){
				FormDetailMore index = common.getFormDetailMore();
				if(url.substring(4).equals(index.getUrl())){
					index.show();
					index.reset();
				}else{
					new FormDetailMore(resolveUrl(url.substring(4)),currect);
				}
			}else{
				new FormDetailMore(resolveUrl(url.substring(4)),currect);
			}
		}else if(url.startsWith("udr")){ //detail rate
			if(common.getFormDetailRate()!=null){
				FormDetailRate index = common.getFormDetailRate();
				if(url.substring(4).equals(index.getUrl())){
					index.show();
					index.reset();
				}else{
					new FormDetailRate(resolveUrl(url.substring(4)),currect);
				}
			}else{
				new FormDetailRate(resolveUrl(url.substring(4)),currect);
			}
		}else if(url.startsWith("ude")){ //detail rateMore
			if(common.getFormDetailRateMore()!=null){
				FormDetailRateMore index = common.getFormDetailRateMore();
				if(url.substring(4).equals(index.getUrl())){
					index.show();
					index.reset();
				}else{
					new FormDetailRateMore(resolveUrl(url.substring(4)),currect);
				}
			}else{
				new FormDetailRateMore(resolveUrl(url.substring(4)),currect);
			}
		}else if(url.startsWith("udp")){ //detail post
			if(common.getFormDetailPost()!=null){
				FormDetailPost index = common.getFormDetailPost();
				if(url.substring(4).equals(index.getUrl())){
					index.show();
					index.reset();
				}else{
					new FormDetailPost(resolveUrl(url.substring(4)),currect);
				}
			}else{
				new FormDetailPost(resolveUrl(url.substring(4)),currect);
			}
		}else if(url.startsWith("usl")){ //shoplist
			if(common.getFormShopList()!=null){
				FormShopList index = common.getFormShopList();
				if(url.substring(4).equals(index.getUrl())){
					index.show();
					index.reset();
				}else{
					new FormShopList(resolveUrl(url.substring(4)),currect);
				}
			}else{
				new FormShopList(resolveUrl(url.substring(4)),currect);
			}
		}else if(url.startsWith("usd")){ //shop detail
			// A shop code whose argument is "n" shows a notice instead of opening a page and
			// restores the click flag itself.
			if("n".equals(url.substring(4))){
				FormCommon.get().customShow("该卖家还没有开设店铺!",true);
				FormCommon.setButtonClick(true);
				return;
			}
			if(common.getFormShopDat()!=null){
				FormShopDat index = common.getFormShopDat();
				if(url.substring(4).equals(index.getUrl())){
					index.show();
					index.reset();
				}else{
					new FormShopDat(resolveUrl(url.substring(4)),currect);
				}
			}else{
				new FormShopDat(resolveUrl(url.substring(4)),currect);
			}
		}else if(url.startsWith("uis")){ //inshoplist
			if(common.getFormInShopList()!=null){
				FormInShopList index = common.getFormInShopList();
				if(url.substring(4).equals(index.getUrl())){
					index.show();
					index.reset();
				}else{
					new FormInShopList(resolveUrl(url.substring(4)),currect);
				}
			}else{
				new FormInShopList(resolveUrl(url.substring(4)),currect);
			}
		}
		
	}
	
	/**
	 * A relative query starting with '?' is prefixed with the service endpoint. Any other text is
	 * returned as given. Unlike buildQueryUrl, no signature is added.
	 */
	private static String resolveUrl(String url){
		if(url.charAt(0)=='?'){
			StringBuffer sb = new StringBuffer();
			sb.append("http://api.shop.example/buyserver2/xml/rest.jsp").append(url);
			return sb.toString();
		}
		return url;
	}
	
	/**
	 * 构建query url
	 * @param url
	 * @param formImpl
	 * @return 完整请求地址，输入有误时为null
	 */
	private static String buildQueryUrl(String url,FormImpl formImpl){
		// Input that is not a '?' query is returned unchanged, unsigned and without validation.
		if(url.charAt(0)!='?'){
			return url;
		}
		// The expected form is "?fixed#name=compId#name=compId". The part before the first '#' is
		// kept verbatim, and each later pair maps a query name to a component id on the form. For
		// example, "?m=x#q=key" gives the endpoint plus "?m=x&q=<encoded text of key>&s=<sign>".
		int index = url.indexOf("#");
		// The capacity is only a sizing hint. The buffer still grows as encoded values are
		// appended.
		StringBuffer sb = new StringBuffer(url.length()*5);
		sb.append("http://api.shop.example/buyserver2/xml/rest.jsp").append(url.substring(0,index));
		String[] components = Tools.split(url.substring(index+1), "#");
		for(int i=0;i<components.length;i++){
			// Pairs without '=' and ids not found on the form are skipped, so they add nothing to
			// the query.
			int split = components[i].indexOf('=');
			if(split==-1){
				continue;
			}
			Component com = formImpl.getComponent(components[i].substring(split+1));
			if(null == com){
				continue;
			}
			String value = null;
			String queryName = components[i].substring(0,split);
			if(com instanceof TextInput){
				value = ((TextInput)com).getText().trim();
				// The "ns" value is limited to 100 characters.
				if(!Tools.isNoValue(value)&&"ns".equals(queryName)&&value.length()>100){
				    FormCommon.get().customShow("掌柜名不能超过100个字符。",true);
				    return null;
				}
				// When the only pair is "q" and its text equals this fixed string, the box is
				// cleared and a message is shown instead of running a search.
				if(null!=value && 1 == components.length && "q".equals(queryName) && "*#yooye#*".equals(value)){
				    ((TextInput)com).setText("");
				    FormCommon.get().customShow("通用版",true);
				    return null;
				}
			}else if(com instanceof TextNumber){
				value = ((TextNumber)com).getText().trim();
				// The "go" field is a page jump. It must be a non-empty integer from 1 to 100 and
				// no larger than the leading integer parsed from the field's divOn. For example,
				// with divOn starting "7", entering 8 is rejected.
				if("go".equals(com.getDivid())){
					if(null==value||"".equals(value)){
						FormCommon.get().customShow("请输入具体页码。",true);
						return null;
					}
					int page=0;
					try{
						 page = Integer.parseInt(value);
					}catch(Exception e){
						FormCommon.get().customShow("页码不正确,重新输入!",true);
						return null;
					}
					if(com.getDivOn() == null||page>100||page>Tools.getStartInteger(com.getDivOn())||page<=0){
						FormCommon.get().customShow("页码不正确,重新输入!",true);
						return null;
					}
				}else if(!Tools.isNoValue(value)&&("ps".equals(com.getDivid())||"pe".equals(com.getDivid()))){
					int price=0;
					try{
						 price = Integer.parseInt(value);
					}catch(Exception e){
						FormCommon.get().customShow("价格输入有误，只能输入整数。",true);
						return null;
					}
					if(price>100000000){
						FormCommon.get().customShow("价格不能超过1亿。",true);
						return null;
					}
					if(price<0){
						FormCommon.get().customShow("价格不能小于0。",true);
						return null;
					}
				}
			}else if(com instanceof TextField){
				value = ((TextField)com).getText().trim();
			}else if(com instanceof TextArea){
				value = ((TextArea)com).getText().trim();
			}else if(com instanceof ComboBox){
				// Combo boxes and lists send their selected index as decimal text, for example
				// "2", not the item's text.
				value = new StringBuffer().append(((ComboBox)com).getSelectedIndex()).append("").toString();
			}else if(com instanceof List){
				value = new StringBuffer().append(((List)com).getSelectedIndex()).append("").toString();
			}else if(com instanceof CheckBox){
				// A selected check box or radio button sends its label text, and an unselected one
				// sends the literal "false".
				String text = ((CheckBox)com).getText();
				value = (((CheckBox)com).isSelected()?text:"false");
			}else if(com instanceof RadioButton){
				String text = ((RadioButton)com).getText();
				value = (((RadioButton)com).isSelected()?text:"false");
			}else if(com instanceof Button){
				value = ((Button)com).getText();
				// The "ct" area value is limited to 10 characters.
				if(!Tools.isNoValue(value)&&"ct".equals(queryName)&&value.length()>10){
					FormCommon.get().customShow("所在地不能超过10个字符。",true);
					return null;
				}
			}
			// The keyword "q" must be non-empty and at most 20 characters. It is checked after the
			// type-specific branches so that it applies whatever component supplies it.
			if((null==value||"".equals(value))&&"q".equals(queryName)){
				FormCommon.get().customShow("请输入搜索关键词。",true);
				return null;
			}
			if(value.length()>20&&"q".equals(queryName)){
				FormCommon.get().customShow("关键词不能超过20个字符。",true);
				return null;
			}
			sb.append('&').append(queryName).append('=').append(Tools.encodeUTF8(value));
		}
		// The signature is computed over the complete URL built so far and appended last as "s".
		// Any parameter added after this point would not be covered by it.
		String s = HttpConn.getSignByUrl(sb.toString());
		sb.append("&s=").append(s);
		return sb.toString();
	}
}
