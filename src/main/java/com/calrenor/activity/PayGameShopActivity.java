/*
 * Product list screen backed by a RecyclerView adapter. Products are cached per pay channel in
 * SdkSession.payInfoDetails, so only the first visit for a channel posts to the product-list
 * endpoint. A reply with header errorCode 200 and body status "success" is parsed, cached and
 * shown; anything else shows an error toast. The destroyed flag keeps late replies from touching a
 * closed screen.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.entity.PayInfoDetail;
import com.calrenor.base.http.HttpRequest;
import com.calrenor.base.json.JsonParser;
import com.calrenor.base.utils.SdkSession;
import com.calrenor.base.utils.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The game shop: the pay channel's products (kept in SdkSession.payInfoDetails) with their
 * images; a tap pays for the product through PayOrder, which gets this screen's extras
 * (server_id, role_id, ext, pay_way) and the product id.
 */
public class PayGameShopActivity extends BaseActivity {
    public static final String TAG = PayGameShopActivity.class.getName();
    boolean loading = false;
    RecyclerView recyclerView;
    /**
     * Starts with an empty list, so getItemCount is 0 before products arrive.
     */
    ProductAdapter adapter = new ProductAdapter();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sdk_pay_game_shop);
        // Only the left back icon is shown; 0 hides the right side, so the null listener is never
        // set.
        setHeadIcons(R.drawable.sdk_common_head_sysback, 0, null);
        setTitle(R.string.sdk_shop_title);
        recyclerView = (RecyclerView) findViewById(R.id.sdk_pay_game_shop_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new GameShopScrollListener(this));
        // Created lazily in the session and kept across visits, so the cache outlives this screen.
        if (SdkSession.payInfoDetails == null) {
            SdkSession.payInfoDetails = new HashMap<>();
        }
        final String channel = AppConfig.getInstance().payChannel;
        if (SdkSession.payInfoDetails.containsKey(channel)) {
            // A cache hit is assigned before the list is first laid out, so no notification is
            // needed and the loading bar never shows.
            adapter.products = SdkSession.payInfoDetails.get(channel);
            return;
        }
        showLoading(true);
        JSONObject body = new JSONObject();
        try {
            body.put("pay_channel", channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new HttpRequest("https://api.sdk-service.example/sdk/1.1/pay/productList", null, new HttpRequest.Listener() {
            @Override
            public void onResponse(String reply) {
                try {
                    JSONObject object = new JSONObject(reply);
                    JSONObject body = object.getJSONObject("body");
                    if (200 == object.getJSONObject("header").optInt("errorCode") && "success".equalsIgnoreCase(body.optString("status"))) {
                        // Parsed before caching, so a malformed list throws, is logged, and leaves
                        // the channel uncached for the next visit.
                        List<PayInfoDetail> products = JsonParser.parseArray(body.getJSONArray("products").toString(), new PayInfoDetail());
                        // Cached even if the screen was destroyed meanwhile; show then does
                        // nothing.
                        SdkSession.payInfoDetails.put(channel, products);
                        show(products);
                        return;
                    }
                } catch (Exception e) {
                    SdkUtils.log(TAG, "商品列表解析异常: " + e);
                }
                // Passes a null error to the error handler, so a refusal and a parse failure show
                // the same toast.
                onErrorResponse(null);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!destroyed) {
                    showLoading(false);
                    SdkUtils.showToast(PayGameShopActivity.this, R.string.sdk_error_exception);
                }
            }
        }).post(body);
    }

    final void show(List<PayInfoDetail> products) {
        if (!destroyed) {
            showLoading(false);
            adapter.products = products;
            // The whole list is replaced, so the full data-set notification is needed.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the item's three views so binding does not look them up again.
     */
    static final class ProductHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, price;

        ProductHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.sdk_pay_game_shop_item_image);
            name = (TextView) view.findViewById(R.id.sdk_pay_game_shop_item_name);
            price = (TextView) view.findViewById(R.id.sdk_pay_game_shop_item_price);
        }
    }

    final class ProductAdapter extends RecyclerView.Adapter<ProductHolder> {
        /**
         * On a cache hit this is the same list object as the session cache; the adapter only reads
         * it.
         */
        List<PayInfoDetail> products = new ArrayList<>();

        @Override
        public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_pay_game_shop_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ProductHolder holder, int position) {
            final PayInfoDetail product = products.get(position);
            holder.name.setText(product.name);
            holder.price.setText(product.price);
            // Glide ties the load to this activity, so it stops with the screen, and a new load
            // into a recycled holder's view replaces the old request.
            Glide.with(PayGameShopActivity.this).load(product.image).into(holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // putExtras copies every extra this screen was started with; product_id is
                    // added afterwards, so it overrides any product_id already among them.
                    startActivity(new Intent(PayGameShopActivity.this, PayOrder.class).putExtras(getIntent())
                            .putExtra("product_id", product.product_id));
                }
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }
}
