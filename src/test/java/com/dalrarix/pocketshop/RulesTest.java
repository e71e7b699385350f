package com.dalrarix.pocketshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalrarix.pocketshop.entity.ShopEntity;
import com.dalrarix.pocketshop.entity.UserEntity;
import com.dalrarix.pocketshop.utility.JUtils;
import com.dalrarix.pocketshop.widget.Fmt;
import com.dalrarix.pocketshop.widget.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules the jobs rest on: saved settings, list parsing, number formats. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void userInfoComesBackFieldByField() {
		UserEntity user = new UserEntity("u1", "name", "head", "m1", "Shop", "3", "f", "i1", "logo");
		SP.saveUserInfo(context, user);
		UserEntity back = SP.getUserInfo(context);
		assertEquals("u1|name|head|m1|Shop|3|f|i1|logo", back.getUserid() + "|" + back.getUsername() + "|"
				+ back.getHead() + "|" + back.getMer_id() + "|" + back.getMer_name() + "|" + back.getMer_star()
				+ "|" + back.getF_code() + "|" + back.getInst_id() + "|" + back.getMer_logo());
	}

	@Test
	public void loginTripleIsEmptyBeforeTheFirstSave() {
		assertEquals("||", String.join("|", SP.getMobileAndPassword(context)));
		SP.saveMobileAndPassword(context, "13800000000", "pw", "0");
		assertEquals("13800000000|pw|0", String.join("|", SP.getMobileAndPassword(context)));
	}

	@Test
	public void shopsAreParsedAndTheEmptyMarkerGivesNone() {
		SP.saveShopsInfo(context, "[{\"shop_id\":\"7\",\"shop_name\":\"East\"}]");
		List<ShopEntity> shops = SP.getShopsInfo(context);
		assertEquals("7", shops.get(0).getShop_id());
		assertEquals("East", shops.get(0).getShop_name());
		assertTrue(JUtils.getShops("{}").isEmpty());
		assertTrue(JUtils.getOrderList(null).isEmpty());
		assertTrue(JUtils.getOrderList("[]").isEmpty());
	}

	@Test
	public void amountsAreFormattedByPattern() {
		assertEquals("12", Fmt.FormatsPoint(12.4, 0));
		assertEquals("12.5", Fmt.FormatsPoint(12.46, 1));
		assertEquals("￥12.50", Fmt.fmtToPoint("12.5", 2));
		assertEquals("￥0.00", Fmt.fmtToPoint(null, 2));
		assertEquals("201612", Fmt.removeYM("2016-12"));
	}
}
