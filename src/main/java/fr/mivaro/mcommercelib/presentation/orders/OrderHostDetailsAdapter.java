package fr.mivaro.mcommercelib.presentation.orders;
public class OrderHostDetailsAdapter {}
