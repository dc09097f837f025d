/*
 * Callback contract with two methods: one takes an id, the other a list position.
 */
package com.example.tanghulu.utils;

public interface OrderListener {
	public void showFavoriteProduct(int id);

	public void onOrderDeleted(int position);
}
