-- The payment-gateway stand-in's merchants (stubs/standin/PaymentServer): one row per market key,
-- the section that a form's PG atom names. IniMarket.do?marketKey=<key> answers the row's columns,
-- one a line, in this order: merchant id, admin id, payment method, the form opened after a
-- payment, the form opened when no payment was made, the merchant's name.
CREATE TABLE MERCHANT
(
	MARKET_KEY		VARCHAR(50)		NOT NULL PRIMARY KEY,
	MID				VARCHAR(20)		NOT NULL,
	ADMIN_MID		VARCHAR(20)		NOT NULL,
	HPP_METHOD		VARCHAR(20)		NOT NULL,
	PAID_MODEL		VARCHAR(100)	NOT NULL,
	UNPAID_MODEL	VARCHAR(100)	NOT NULL,
	MERCHANT_NAME	NVARCHAR(100)	NOT NULL
);

INSERT INTO MERCHANT (MARKET_KEY, MID, ADMIN_MID, HPP_METHOD, PAID_MODEL, UNPAID_MODEL, MERCHANT_NAME)
	VALUES ('SHOP', 'STANDIN001', 'STANDINADM', 'CARD', 'Paid.QPM', 'Unpaid.QPM', N'스탠드인 상점');
