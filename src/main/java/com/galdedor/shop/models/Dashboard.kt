package com.galdedor.shop.models

/** The dashboard block of UserData. No screen reads its figures. */
class Dashboard
