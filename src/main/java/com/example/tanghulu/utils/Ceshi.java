package com.example.tanghulu.utils;

public interface Ceshi {
	public void showFavoriteProduct(int id);

	public void delteFavoriteProduct(int id);
}
