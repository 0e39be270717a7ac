/*
 * Signs in once per test and takes SystemApi through order creation, the payment calls and
 * coupons. An order stays pending until the test calls markPaid on the server, and only then does
 * the book appear in the buy list. Coupon prices are read back from the cashier info.
 */
package com.dorderex.phoenix.book.pub.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.CashierInfo;
import com.dorderex.phoenix.book.pub.model.response.CreateOrderForPayResponse;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An order is created at the data's price; the payment calls leave it unpaid, and only a paid order buys the book. */
@RunWith(RobolectricTestRunner.class)
public class SystemApiTest extends ServerTestBase {

    private static boolean bought(long mediumId) {
        // Scans one page of the buy list for the medium id, which is enough for a user who has
        // bought one book.
        GetBookListResponse list = new BookApi().getBuyList(0, 1).blockingFirst();
        for (Book book : list.data) if (book.mediumId == mediumId) return true;
        return false;
    }

    @Test
    public void orderStaysUnpaidAfterPaymentCalls() {
        login("13900000004");
        SystemApi api = new SystemApi();
        // The price is a string, so equals("12") also fixes its format: "12.00" would fail.
        assertTrue(new BookApi().getBookDetail(101).blockingFirst().data.price.equals("12"));
        assertTrue(api.getBookCashierInfo(101, 0).blockingFirst().data.price.equals("12"));

        // The second argument is 0 without a coupon; the coupon test uses 1 after receiving coupon
        // 1.
        CreateOrderForPayResponse order = api.createBookOrderForPay(101, 0).blockingFirst();
        assertTrue(order.msg, order.state);
        String code = order.data.orderCode;

        // These calls only ask for payment parameters, and their success does not change the
        // order.
        assertTrue(api.getAliPayReq(code).blockingFirst().state);
        assertTrue(api.getWxPayReq(code).blockingFirst().state);
        assertFalse(api.payByCoin(code).blockingFirst().state); // no coins without a paid recharge
        // isIng: the order is still in progress, not paid.
        assertTrue(api.getOrderStatus(code).blockingFirst().isIng());
        assertFalse(bought(101));

        // the provider's confirmation, which only a test gives here: then the book is bought
        assertTrue(sServer.markPaid(code));
        assertTrue(api.getOrderStatus(code).blockingFirst().isSuccess());
        assertTrue(bought(101));

        // An unknown order code gives state false.
        assertFalse(api.getOrderStatus("PO-unknown").blockingFirst().state);
    }

    @Test
    public void couponsApplyAsTheBookDataSays() {
        login("13900000005");
        SystemApi api = new SystemApi();
        assertTrue(api.receiveSingleCoupon(1).blockingFirst().state); // 8折

        CashierInfo book = api.getBookCashierInfo(101, 1).blockingFirst().data;
        assertTrue(book.canUseCoupon());
        // 8折 is 80% of the price: 12 × 0.2 = 2.40 off and 12 − 2.40 = 9.60, both as strings with
        // two decimals.
        assertEquals("2.40", book.reduceMoney); // of 12
        assertEquals("9.60", book.price);

        // explanation 401 is sold without coupons
        assertFalse(api.getBookCashierInfo(401, 0).blockingFirst().data.canUseCoupon());
        // Asking to use a coupon on an item sold without coupons makes order creation fail, while
        // the same order without a coupon succeeds.
        assertFalse(api.createBookOrderForPay(401, 1).blockingFirst().state);
        assertTrue(api.createBookOrderForPay(401, 0).blockingFirst().state);
    }
}
