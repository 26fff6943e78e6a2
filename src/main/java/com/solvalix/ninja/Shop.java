/*
 * Runs the in-game shop screen. It sets up in-app billing, reconciles owned purchases with the
 * local SQLite game database, and redraws the shop from that database. Once setup finishes, the
 * inventory query records unlimited life, consumes owned upgrade SKUs and downgrades refunded
 * ones, then calls setView. Buttons either start a purchase flow, whose result returns through
 * onActivityResult and the purchase listener, or spend points directly. Consumed purchases become
 * item or sword upgrades by mapping each SKU to an item id, and each step opens and closes its own
 * database handle.
 */
package com.solvalix.ninja;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solvalix.ninja.data.Decoder;
import com.solvalix.ninja.data.GameSQLiteHelper;
import com.solvalix.ninja.data.Item;
import com.solvalix.ninja.data.ItemAdapter;
import com.solvalix.util.IabHelper;
import com.solvalix.util.IabResult;
import com.solvalix.util.Inventory;
import com.solvalix.util.Purchase;

import java.util.ArrayList;

public class Shop extends Activity {
    /**
     * Product ids passed to the billing helper. getItemIdFromSKU maps the upgrade ones to local
     * item ids, while unlimited life is kept as a purchase that is never consumed.
     */
    static final String SKU_UNLIMITED_LIFE = "ninja.unlimited.life";

    static final String SKU_SWORD_UPGRADE = "ninja.item.sword";
    static final String SKU_NINJA_STAR_UPGRADE = "ninja.item.ninja.star";
    static final String SKU_MEDICINE_UPGRADE = "ninja.item.medicine";
    static final String SKU_BLOWPIPE_UPGRADE = "ninja.item.blowpipe";
    static final String SKU_BOMB_UPGRADE = "ninja.item.bomb";
    static final String SKU_NINJA_STAR_BOMB_UPGRADE = "ninja.item.ninja.star.bomb";

    static final String TAG = "Shop";

    
    // The helper object
    IabHelper mHelper;
    /**
     * Cached unlimited-life flag. The billing listeners set it from purchase data, but setView
     * overwrites it from the stored life value on every redraw.
     */
    boolean mIsUnlimited = false;
    
    /**
     * Runs once billing setup completes. On failure it only shows the shop from local data. On
     * success it syncs unlimited life and each upgrade SKU before redrawing.
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult r, Inventory i) {
            Log.d("billing", "Query inventory finished.");
            if(r.isFailure()) {
                setView();
                return;
            } else {
                Log.d("billing", "Query inventory was successful.");

                Purchase premiumPurchase = i.getPurchase(SKU_UNLIMITED_LIFE);
                // Reset so that a missing or unverified purchase leaves the flag false. The
                // database is written only when a verified purchase exists, so otherwise the
                // stored value is left unchanged.
                mIsUnlimited = false;
                if(premiumPurchase != null && verifyDeveloperPayload(premiumPurchase)) {
                    // Only states 0, 1 and 2 are matched. Any other state keeps the false set
                    // above, and that false is still written to the database.
                    int p = premiumPurchase.getPurchaseState();
                    if (p == 1) { // Canceled
                        mIsUnlimited = false;
                    } else if (p == 2) { // Refunded
                        mIsUnlimited = false;
                    } else if (p == 0){
                        mIsUnlimited = true;
                    }
                    SQLiteDatabase sqlDB = new GameSQLiteHelper(Shop.this).getWritableDatabase();
                    GameSQLiteHelper.setUnlimitedLife(sqlDB, mIsUnlimited);
                    sqlDB.close();
                }
                Log.d(TAG, "User is " + (mIsUnlimited ? "Unlimited Life" : "NOT Unlimited Life"));
                
                // Each call consumes an owned upgrade, ignores a canceled one or downgrades a
                // refunded one. Consumption finishes asynchronously in mConsumeFinishedListener.
                checkPuchasedAndConsume(i, SKU_NINJA_STAR_UPGRADE);
                checkPuchasedAndConsume(i, SKU_MEDICINE_UPGRADE);
                checkPuchasedAndConsume(i, SKU_BLOWPIPE_UPGRADE);
                checkPuchasedAndConsume(i, SKU_BOMB_UPGRADE);
                checkPuchasedAndConsume(i, SKU_NINJA_STAR_BOMB_UPGRADE);

                checkPuchasedAndConsume(i, SKU_SWORD_UPGRADE);
                setView();
            }
        }
    };
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      String base64EncodedPublicKey = Decoder.getPublicKey();
      


        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // Setup is asynchronous. The inventory query starts from this callback, so the shop view
        // is first built only when that query answers.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) 
                {
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Log.d(TAG, "Problem setting up In-app Billing: " + result);
                    }

                    // Get an inventory of stuff we own.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
    }

          
    /**
     * Rebuilds the whole layout from the database, reattaching listeners and a fresh item adapter.
     * Callers invoke it after any change to points, levels or life so the screen matches the
     * stored state.
     */
    public void setView()
    {
        final SQLiteDatabase sqlDB;
        sqlDB = new GameSQLiteHelper(this).getReadableDatabase();
        
        setContentView(com.solvalix.ninja.R.layout.shop);
        int points = GameSQLiteHelper.getPoints(sqlDB);
        final TextView textPoints       = (TextView)findViewById(R.id.textViewShopPoints);
        final TextView textSwordLevel   = (TextView)findViewById(R.id.textViewSwordLevel);
        
        final Button btnUnlimittedLife         = (Button)findViewById(R.id.buttonUnlimited);
        final Button btnUpgradeSwordPoints     = (Button)findViewById(R.id.buttonUpgradeSwordPoints);  
        final Button btnUpgradeSwordPrice      = (Button)findViewById(R.id.buttonUpgradeSwordPrice);
        
        
        btnUnlimittedLife.setOnClickListener(onUnlimittedLife);
        btnUpgradeSwordPrice.setOnClickListener(onUpgradeSwordPrice);
        btnUpgradeSwordPoints.setOnClickListener(onUpgradeSwordPoints);
        
        int swordLevel = GameSQLiteHelper.getSwordLevel(sqlDB);
        textSwordLevel.setText(""+swordLevel);
        // The points price grows with the level. At level 3 the button reads 1500 points.
        btnUpgradeSwordPoints.setText(swordLevel * 500 + " points");
        btnUpgradeSwordPrice.setText("$0.99");
        
        // Level 5 is the cap, so both sword buttons are disabled and removed from the layout from
        // then on.
        if(swordLevel >= 5)
        {
            btnUpgradeSwordPoints.setEnabled(false);
            btnUpgradeSwordPrice.setEnabled(false);
            btnUpgradeSwordPoints.setVisibility(View.GONE);
            btnUpgradeSwordPrice.setVisibility(View.GONE);
        }
        else
        {
            // Enabled only when the player can afford the cost. For example, level 2 costs 1000,
            // so 900 points disables the button and 1000 enables it.
            btnUpgradeSwordPoints.setEnabled(swordLevel * 500 > points ? false : true);
            btnUpgradeSwordPrice.setEnabled(true);
            btnUpgradeSwordPoints.setVisibility(View.VISIBLE);
            btnUpgradeSwordPrice.setVisibility(View.VISIBLE);
        }
        
        // Unlimited life is inferred from a stored life of 100 or more rather than from billing
        // state. In that case the purchase button is hidden.
        mIsUnlimited = (GameSQLiteHelper.getLife(sqlDB) >= 100 ? true : false);
        if(mIsUnlimited)
        {
            btnUnlimittedLife.setEnabled(false);
            btnUnlimittedLife.setVisibility(View.GONE);
        }
        

        
        textPoints.setText(String.valueOf(points));    
            
        final ExpandableListView elv = (ExpandableListView) findViewById(R.id.expandableListViewItems);          
        ArrayList<Item> items = GameSQLiteHelper.getItems(sqlDB);       
        ItemAdapter adapter = new ItemAdapter(this, items, points);         
        elv.setAdapter(adapter);

        // Closed only after every value the view needs has been read.
        sqlDB.close();    
    }

      /**
       * All purchase flows use request code 10001. The result comes back through onActivityResult
       * to mHelper and then to mPurchaseFinishedListener. The payload stored for the SKU is sent
       * with the request and compared later by verifyDeveloperPayload.
       */
      View.OnClickListener onUnlimittedLife = new View.OnClickListener() {
        @Override
        public void onClick(View v) {         
                    mHelper.launchPurchaseFlow(Shop.this, SKU_UNLIMITED_LIFE, 10001, mPurchaseFinishedListener, getPayload(SKU_UNLIMITED_LIFE));         
        }
    };
    
    View.OnClickListener onUpgradeSwordPrice = new View.OnClickListener() {//For purchasing sword.
        @Override
        public void onClick(View v) {
                    mHelper.launchPurchaseFlow(Shop.this, SKU_SWORD_UPGRADE, 10001, mPurchaseFinishedListener, getPayload(SKU_SWORD_UPGRADE));         
        }
    };
    
    /**
     * Reads the level before charging, so the deduction matches the price setView showed; at level
     * 4 it removes 2000 points. The sword is upgraded only when addPoint reports success, and the
     * view refreshes either way.
     */
    View.OnClickListener onUpgradeSwordPoints = new View.OnClickListener() {//For purchasing with points.
        @Override
        public void onClick(View v) {
            final SQLiteDatabase sqlDB;
            sqlDB = new GameSQLiteHelper(Shop.this).getWritableDatabase();

            int swordLevel = GameSQLiteHelper.getSwordLevel(sqlDB);
            if(GameSQLiteHelper.addPoint(sqlDB, -500 * swordLevel))
            {
                GameSQLiteHelper.upgradeSword(sqlDB);
            }
            sqlDB.close();
            setView();
        }
    };
    
    // Listener that's called when a purchase flow finishes
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Failures and payload mismatches are only logged. Unlimited life is stored at once and
        // never consumed. Every other SKU is consumed first, and its upgrade is applied only in
        // mConsumeFinishedListener.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {           
            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing: " + result);
                return;
            }
            else if (!verifyDeveloperPayload(purchase)) {
                Log.d(TAG, "Error purchasing: developer payload does not match for " + purchase.getSku());
                return;
            }
            else if (purchase.getSku().equals(SKU_UNLIMITED_LIFE)) {
                final SQLiteDatabase sqlDB;
                sqlDB = new GameSQLiteHelper(Shop.this).getWritableDatabase();
                // bought the premium upgrade!
                mIsUnlimited = true;

                GameSQLiteHelper.setUnlimitedLife(sqlDB, mIsUnlimited);
                
                sqlDB.close();
                setView();
            }
            else {
                // bought a consumable item upgrade
                Log.d(TAG, "We have " + purchase.getSku() + ". Consuming it.");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };

    /**
     * Grants the upgrade only after consumption succeeds. A failed consume is just logged and
     * grants nothing.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                consumedItem(purchase);
                setView();
            }
            else {
                Log.d(TAG, "Error purchasing: " + result);
            }
        }
    };
    
    /**
     * Handles one SKU from the inventory. A verified purchase in state 0 is consumed, state 1 is
     * only logged, and state 2 removes one upgrade level and redraws. An absent or unverified
     * purchase does nothing.
     */
    void checkPuchasedAndConsume(Inventory i, String sku)
    {
        Purchase purchase = i.getPurchase(sku);
        if(purchase != null && verifyDeveloperPayload(purchase))
        {
            int p = purchase.getPurchaseState();
            if (p == 0) {
                Log.d(TAG, "We have " + sku + ". Consuming it.");
                mHelper.consumeAsync(i.getPurchase(sku), mConsumeFinishedListener);
            }
            else if (p == 1) { // Canceled
                Log.d(TAG, "Canceled " + sku + ". Do nothing.");
            }
            else if (p == 2) { // Refunded
                Log.d(TAG, "Refunded " + sku + ". Downgrade item.");
                downgradeItem(purchase);
                setView();
            }
        }
    }

    /**
     * Maps shop item ids 0 to 4 to their SKUs and starts a purchase. Any other id, including the
     * sword's 5, returns without starting one.
     */
    public void puchaseUpgradingItem(Item item)
    {
        String sku = "";
        switch(item.getId())
        {
        case 0:sku = SKU_NINJA_STAR_UPGRADE;
            break;
        case 1:sku = SKU_MEDICINE_UPGRADE;
            break;
        case 2:sku = SKU_BLOWPIPE_UPGRADE;
            break;
        case 3:sku = SKU_BOMB_UPGRADE;
            break;
        case 4:sku = SKU_NINJA_STAR_BOMB_UPGRADE;
            break;
        default:return;
        }
        final String payload = getPayload(sku); 
        mHelper.launchPurchaseFlow(Shop.this, sku, 10001, mPurchaseFinishedListener, payload);          
    }
    
    /**
     * Reverses one upgrade for a refunded purchase. Id 5 lowers the sword level, ids 0 to 4 lower
     * that item, and an unknown SKU (-1) is ignored.
     */
    public void downgradeItem(Purchase purchase)
    {
        int id = getItemIdFromSKU(purchase.getSku());
        if(id >= 0)
        {
            Log.d(TAG, "downgrading: "+purchase.getSku() + ", id:" + id);
            
            final SQLiteDatabase sqlDB;
            sqlDB = new GameSQLiteHelper(this).getWritableDatabase();
            if(id == 5)
                GameSQLiteHelper.downgradeSword(sqlDB);
            else
                GameSQLiteHelper.downgradeItem(sqlDB, id);
            sqlDB.close();
        }
    }
    
    /**
     * Grants one upgrade for a consumed purchase, using the same id mapping as downgradeItem.
     */
    public void consumedItem(Purchase purchase)
    {
        int id = getItemIdFromSKU(purchase.getSku());
        if(id >= 0)
        {
            Log.d(TAG, "upgrading: "+purchase.getSku()+ ", id:" + id);
            
            final SQLiteDatabase sqlDB;
            sqlDB = new GameSQLiteHelper(this).getWritableDatabase();
            if(id == 5)
                GameSQLiteHelper.upgradeSword(sqlDB);
            else
                GameSQLiteHelper.upgradeItem(sqlDB, id);
            sqlDB.close();
        }
    }
    // Item ids 0-4 are shop items, 5 is the sword, -1 is unknown
    int getItemIdFromSKU(String sku)
    {
        if (sku.equals(SKU_NINJA_STAR_UPGRADE))
            return 0;
        else if (sku.equals(SKU_MEDICINE_UPGRADE))
            return 1;
        else if (sku.equals(SKU_BLOWPIPE_UPGRADE))
            return 2;
        else if (sku.equals(SKU_BOMB_UPGRADE))
            return 3;
        else if (sku.equals(SKU_NINJA_STAR_BOMB_UPGRADE))
            return 4;
        else if (sku.equals(SKU_SWORD_UPGRADE))
            return 5;
            
        return -1;
    }

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        super.onDestroy();

      // Checked for null before disposing. Clearing the field afterwards drops the reference to
      // the disposed helper.
      if (mHelper != null) 
          mHelper.dispose();
      
      mHelper = null;
    }
    
    /**
     * launchPurchaseFlow delivers its result to this activity. Without forwarding it here,
     * mPurchaseFinishedListener would not be called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    Intent data) {
      // pass on the activity result to the helper for handling
      if (!mHelper.handleActivityResult(requestCode, resultCode, data))
      {
        // not handled, so handle it ourselves (here's where you'd
        // perform any handling of activity results not related to in-app
        // billing...
        super.onActivityResult(requestCode, resultCode, data);
      }
    }
    
    /**
     * Looks up the payload stored for a SKU through a fresh database handle. Both launching and
     * verifying a purchase use it, so a purchase verifies only if its payload equals the stored
     * one at check time.
     */
    String getPayload(String sku)
    {
        final SQLiteDatabase sqlDB;
        sqlDB = new GameSQLiteHelper(this).getWritableDatabase();
        String payload = GameSQLiteHelper.getPayload(sqlDB, sku);
        sqlDB.close();
      
        return payload;
    }

    /** Verifies the developer payload of a purchase. */
    boolean verifyDeveloperPayload(Purchase p) {
      String payload = p.getDeveloperPayload();

      // TextUtils.equals treats two nulls as equal. A SKU with no stored payload therefore matches
      // a purchase that carries no payload.
      return TextUtils.equals(getPayload(p.getSku()), payload);
    }
}
