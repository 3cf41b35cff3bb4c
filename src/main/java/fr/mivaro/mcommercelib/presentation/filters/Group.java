package fr.mivaro.mcommercelib.presentation.filters;
public class Group {}
