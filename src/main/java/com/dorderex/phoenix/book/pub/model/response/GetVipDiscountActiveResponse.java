/*
 * Holds the payload for a VIP discount promotion and can size and fill a header image from it. The
 * image is stretched to the full screen width, with its height scaled by the payload's width and
 * height ratio, and then the picture is loaded.
 */
package com.dorderex.phoenix.book.pub.model.response;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.model.domain.ServiceGoods;

import java.util.List;

public class GetVipDiscountActiveResponse extends BaseResponse {
    public VipDiscountActive data;

    public boolean isEmpty() {
        return null == data || data.isEmpty();
    }

    public static class VipDiscountActive{
        public int width;
        public int height;
        public String picture;
        public String title;
        public String backgroundColor;
        public List<ServiceGoods> vipDiscountVoList;
        public List<ServiceGoods> kidVipDiscountVoList;

        /**
         * Empty when either list is null or has no items, so a payload with only one list filled
         * still counts as empty.
         */
        public boolean isEmpty(){
            return vipDiscountVoList == null || vipDiscountVoList.isEmpty()
                    || kidVipDiscountVoList == null || kidVipDiscountVoList.isEmpty();
        }
        public void setHeadImage(ImageView view){
           // When width or height is not positive, the view keeps its layout and no picture is
           // loaded; this also rules out dividing by zero below.
           if (width > 0 && height > 0)  {
               int screeWidth = FidelityApp.getInstance().getScreenWidth();

               ViewGroup.LayoutParams params = view.getLayoutParams();
               // Keeps the aspect ratio at screen width: width 750 and height 300 on a 1080 px
               // screen gives 1080*300/750 = 432. The multiply comes first, so any remainder is
               // truncated.
               params.height = screeWidth * height / width;

               ImageLoader.loadSmallImage(view.getContext(), view, picture);
           }
        }
    }

}
