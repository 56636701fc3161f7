/*
 * Stand-in for the billing service behind EfunSDK.efunPay. Nothing is paid here: every order
 * fails, unless a test's own call has set the service paid. The order's fields come back in the
 * result bundle.
 */
package efunservices;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.talnora.sdk.entrance.entity.EfunPayEntity;

public class EfunBillingService {

    private static boolean paid;

    /** For tests only. */
    public static void setPaid(boolean paid) {
        EfunBillingService.paid = paid;
    }

    public static void pay(Context context, EfunPayEntity order) {
        Bundle result = new Bundle();
        result.putString("payType", order.getPayType());
        result.putString("productId", order.getProductId());
        result.putString("payMoney", order.getPayMoney());
        result.putString("payStone", order.getPayStone());
        result.putString("remark", order.getRemark());
        result.putString("userId", order.getUserId());
        result.putString("roleId", order.getRoleId());
        result.putString("serverCode", order.getServerCode());
        Log.i("EfunBilling", (paid ? "paid " : "unpaid ") + result);
        if (paid) {
            order.getEfunCallBack().onPaySuccess(result);
        } else {
            order.getEfunCallBack().onPayFailure(result);
        }
    }
}
