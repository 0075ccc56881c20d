CREATE TABLE account (
    id INT PRIMARY KEY,
    userName VARCHAR(50),
    profile CLOB,
    deleted BOOLEAN
);

CREATE TABLE tag (
    id INT PRIMARY KEY,
    tag_name VARCHAR(50),
    x_coord INT
);

CREATE TABLE audit_log (
    id INT PRIMARY KEY,
    message VARCHAR(200)
);
