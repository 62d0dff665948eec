/*
 * Contract between a single-choice list screen and its controller. The controller supplies the
 * items, title, selected index and button label. The screen reports back, item-selection and
 * submit events through the nested callback.
 */
package vstc.GENIUS.mk.view;

public interface IItemSeletActivityView {

     void setIItemSeletActivityViewCallBack(IItemSeletActivityViewCallBack iItemSeletActivityViewCallBack);
     public void setSelectData(String[] datas);
     public void setSelectId(int id);
     public int getSelectItem();
     public void setTitle(String title);
     public void setSubBtn(String text);

     interface IItemSeletActivityViewCallBack{
         public void backAcitity();
         public void selectItem(int position);
         public void subContent();
     }
}
