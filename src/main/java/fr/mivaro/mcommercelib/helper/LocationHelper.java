package fr.mivaro.mcommercelib.helper;
public class LocationHelper {}
