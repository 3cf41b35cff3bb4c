package fr.mivaro.mcommercelib.data.model.mascadia;
public class Saisie {}
