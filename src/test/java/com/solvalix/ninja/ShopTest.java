/*
 * Exercises the Shop activity under Robolectric: its point balance, the sword level, and the
 * expandable list of five items with their point and paid buttons. It also checks how purchases
 * already on the account are applied. group and child build views straight from the list's
 * adapter. givePoints feeds points into the database in steps of at most 1000, since addPoint
 * refuses larger additions. After each test, emptyAccount consumes whatever purchase is still on
 * the shared IabHelper.account, so the next test starts with none.
 */
package com.solvalix.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solvalix.ninja.data.GameSQLiteHelper;
import com.solvalix.util.IabHelper;
import com.solvalix.util.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return MenuTest.text(a, id);
	}

	static View group(Shop shop, int position) {
		ExpandableListView elv = (ExpandableListView) shop.findViewById(R.id.expandableListViewItems);
		// Builds a new group view on each call with no recycled view, so it reflects what the
		// adapter holds at that moment, such as after a click.
		return elv.getExpandableListAdapter().getGroupView(position, false, null, elv);
	}

	static View child(Shop shop, int group, int child) {
		ExpandableListView elv = (ExpandableListView) shop.findViewById(R.id.expandableListViewItems);
		return elv.getExpandableListAdapter().getChildView(group, child, false, null, elv);
	}

	static void givePoints(int points) {
		SQLiteDatabase db = MenuTest.db();
		// Splits the total into calls of at most 1000; for example, 2500 becomes 1000, 1000 and
		// 500.
		for (; points > 0; points -= 1000)
			GameSQLiteHelper.addPoint(db, Math.min(points, 1000));
		db.close();
	}

	@After
	public void emptyAccount() {
		// Checks each of the three shop skus and consumes only those the account still holds.
		for (String sku : new String[] { Shop.SKU_UNLIMITED_LIFE, Shop.SKU_SWORD_UPGRADE, Shop.SKU_NINJA_STAR_UPGRADE })
			if (IabHelper.account.getPurchase(sku) != null)
				new IabHelper(null, null).consumeAsync(IabHelper.account.getPurchase(sku), (p, r) -> { });
	}

	@Test
	public void showsPointsSwordAndItems() {
		Shop shop = Robolectric.setupActivity(Shop.class);
		// On a new database there are no points and the sword is at level 1, so the 500-point
		// sword upgrade is disabled.
		assertEquals("0", text(shop, R.id.textViewShopPoints));
		assertEquals("1", text(shop, R.id.textViewSwordLevel));
		assertEquals("500 points", ((Button) shop.findViewById(R.id.buttonUpgradeSwordPoints)).getText().toString());
		assertFalse(shop.findViewById(R.id.buttonUpgradeSwordPoints).isEnabled());
		ExpandableListAdapter items = ((ExpandableListView) shop.findViewById(R.id.expandableListViewItems)).getExpandableListAdapter();
		assertEquals(5, items.getGroupCount());
		// Group order and starting counts: 15 ninja stars and 5 medicines, while the three items
		// still locked show a dash.
		String[] names = { "Ninja Star", "Medicine", "Blowpipe", "Bomb", "Ninja Star Bomb" };
		String[] numbers = { "15", "5", "-", "-", "-" };
		for (int i = 0; i < 5; i++) {
			assertEquals(names[i], text(group(shop, i), R.id.textViewItemName));
			assertEquals(numbers[i], text(group(shop, i), R.id.textViewItemNumber));
		}
		// Ninja Star has two child rows, and a locked item has only its Unlock row at 750 points,
		// disabled with no points. The star refill offers 0 more while all 15 are held.
		assertEquals(2, items.getChildrenCount(0));
		assertEquals(1, items.getChildrenCount(2));
		assertEquals("Unlock", text(child(shop, 2, 0), R.id.textViewDesc));
		assertEquals("750 points", text(child(shop, 2, 0), R.id.buttonPoints));
		assertFalse(child(shop, 2, 0).findViewById(R.id.buttonPoints).isEnabled());
		assertEquals("Get 0 more", text(child(shop, 0, 0), R.id.textViewDesc));
	}

	@Test
	public void pointsBuySwordUnlockRefillAndUpgrade() {
		// Gives 2500 points and removes 10 ninja stars, leaving 5.
		givePoints(2500);
		SQLiteDatabase db = MenuTest.db();
		GameSQLiteHelper.addItem(db, 0, -10);
		db.close();
		Shop shop = Robolectric.setupActivity(Shop.class);

		// Each purchase deducts its price. The sword costs 500 (2500 to 2000), the blowpipe unlock
		// 750 (to 1250), which gives it 5, the star refill 100 (to 1150), and the medicine upgrade
		// 625 (to 525).
		shop.findViewById(R.id.buttonUpgradeSwordPoints).performClick();
		assertEquals("2", text(shop, R.id.textViewSwordLevel));
		assertEquals("2000", text(shop, R.id.textViewShopPoints));

		child(shop, 2, 0).findViewById(R.id.buttonPoints).performClick();
		assertEquals("5", text(group(shop, 2), R.id.textViewItemNumber));
		assertEquals("1250", text(shop, R.id.textViewShopPoints));

		// The refill row offers 5 more, and one click raises the count from 5 to 10.
		assertEquals("Get 5 more", text(child(shop, 0, 0), R.id.textViewDesc));
		child(shop, 0, 0).findViewById(R.id.buttonPoints).performClick();
		assertEquals("10", text(group(shop, 0), R.id.textViewItemNumber));
		assertEquals("1150", text(shop, R.id.textViewShopPoints));

		assertEquals("Upgrade", text(child(shop, 1, 1), R.id.textViewDesc));
		child(shop, 1, 1).findViewById(R.id.buttonPoints).performClick();
		// The medicine upgrade raises its max to 8 and its level to 2, after which its upgrade
		// button is disabled.
		assertEquals("8", text(group(shop, 1), R.id.textViewItemMax));
		assertEquals("2", text(group(shop, 1), R.id.textViewItemLevel));
		assertEquals("525", text(shop, R.id.textViewShopPoints));
		assertFalse(child(shop, 1, 1).findViewById(R.id.buttonPoints).isEnabled());
	}

	@Test
	public void pricedButtonsEndUnpaid() {
		Shop shop = Robolectric.setupActivity(Shop.class);
		// Every priced button is clicked, and none may change what is shown: the sword stays at
		// level 1, the blowpipe stays locked, the ninja star stays at level 1, and the
		// unlimited-life button stays visible.
		shop.findViewById(R.id.buttonUpgradeSwordPrice).performClick();
		shop.findViewById(R.id.buttonUnlimited).performClick();
		child(shop, 2, 0).findViewById(R.id.buttonDollar).performClick();
		child(shop, 0, 1).findViewById(R.id.buttonDollar).performClick();
		assertEquals("1", text(shop, R.id.textViewSwordLevel));
		assertEquals("-", text(group(shop, 2), R.id.textViewItemNumber));
		assertEquals("1", text(group(shop, 0), R.id.textViewItemLevel));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.buttonUnlimited).getVisibility());
	}

	@Test
	public void ownedPurchasesAreConsumedRefundedOrMadeUnlimited() {
		SQLiteDatabase db = MenuTest.db();
		// Raises the ninja star's level in the database before the owned purchases are added.
		GameSQLiteHelper.upgradeItem(db, 0);
		IabHelper.account.addPurchase(new Purchase(Shop.SKU_SWORD_UPGRADE, GameSQLiteHelper.getPayload(db, Shop.SKU_SWORD_UPGRADE), 0));
		// A purchase state of 2 marks a refund in Google Play billing, so the star upgrade already
		// in the database is taken back from level 2 to 1. The sword purchase raises the sword
		// from 1 to 2.
		IabHelper.account.addPurchase(new Purchase(Shop.SKU_NINJA_STAR_UPGRADE, GameSQLiteHelper.getPayload(db, Shop.SKU_NINJA_STAR_UPGRADE), 2));
		// An unlimited-life purchase whose payload is not this database's payload must be ignored,
		// so the unlimited button stays visible.
		IabHelper.account.addPurchase(new Purchase(Shop.SKU_UNLIMITED_LIFE, "not this device's payload", 0));
		db.close();

		Shop shop = Robolectric.setupActivity(Shop.class);
		assertEquals("2", text(shop, R.id.textViewSwordLevel));
		assertEquals("1", text(group(shop, 0), R.id.textViewItemLevel));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.buttonUnlimited).getVisibility());

		db = MenuTest.db();
		// With the matching payload, unlimited life is granted: the shop hides its button and the
		// menu shows Unlimited as the life count.
		IabHelper.account.addPurchase(new Purchase(Shop.SKU_UNLIMITED_LIFE, GameSQLiteHelper.getPayload(db, Shop.SKU_UNLIMITED_LIFE), 0));
		db.close();
		shop = Robolectric.setupActivity(Shop.class);
		assertEquals(View.GONE, shop.findViewById(R.id.buttonUnlimited).getVisibility());
		assertEquals("Unlimited", MenuTest.text(Robolectric.setupActivity(Menu.class), R.id.textViewLife));
	}
}
